/*
 * Worker body for getScannerName: stores scanPage's result in the scanner's shared field, then
 * hides the scan dialog so the waiting caller can continue.
 */
package vue.exam.driver.ui.components.scannedresponse;

class ScanTask implements Runnable {
    final ResponseScanner responseScanner;

    ScanTask(ResponseScanner responseScanner) {
        this.responseScanner = responseScanner;
    }

    @Override
    public void run() {
        responseScanner.result = responseScanner.scanPage();
        responseScanner.dialog.setVisible(false);
    }
}
