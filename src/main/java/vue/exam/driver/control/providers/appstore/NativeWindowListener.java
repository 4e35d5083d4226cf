package vue.exam.driver.control.providers.appstore;

/**
 * Follows the native window of an external application through {@link NativeWindowMonitor}: the
 * monitor passes on the title the window reports and tells when the window is done.
 */
public interface NativeWindowListener {

    /**
     * @return the handle of the window followed (positive)
     */
    int getWindowHandle();

    /**
     * @param title the title the window reported
     */
    void setTitle(String title);

    /**
     * Told when the window has closed.
     */
    void reportReady();
}
