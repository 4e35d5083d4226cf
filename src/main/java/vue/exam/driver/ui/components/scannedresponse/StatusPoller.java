/*
 * Timer task that polls a ScanServiceImpl for scanner availability. Only when the status differs
 * from the last recorded one does it store the new status and notify every listener in
 * ScanService.listeners.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.util.TimerTask;

class StatusPoller extends TimerTask {
    final ScanServiceImpl scanService;

    StatusPoller(ScanServiceImpl scanService) {
        this.scanService = scanService;
    }

    @Override
    public void run() {
        ScannerStatus status = scanService.isScannerAvailable() ? ScannerStatus.AVAILABLE : ScannerStatus.UNAVAILABLE;
        if (scanService.status != status) {
            scanService.status = status;
            for (Object listener : ScanService.listeners)
                ((ScanStatusListener) listener).onStatusChanged(status);
        }
    }
}
