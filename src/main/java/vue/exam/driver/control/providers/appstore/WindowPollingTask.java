package vue.exam.driver.control.providers.appstore;

/**
 * Polls the followed native windows for their messages while the monitor listens.
 */
final class WindowPollingTask implements Runnable {

    private static final long INTERVAL_MILLIS = 250L;

    @Override
    public void run() {
        while (NativeWindowMonitor.listening.get()) {
            NativeWindowMonitor.poll_windows();
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
