package vue.exam.driver.ui.controller;

/**
 * Scan count and scan time recorded for a response.
 */
class ResponseStats {
    int scannedCount;
    long scanTime;
}
