package vue.exam.driver.ui.components.scannedresponse;

/**
 * Listener being notified of changes in the scanners status.
 * 
 */
public interface ScanStatusListener {

    void onStatusChanged(ScannerStatus status);
}
