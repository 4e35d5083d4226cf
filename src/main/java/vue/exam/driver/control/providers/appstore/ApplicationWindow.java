package vue.exam.driver.control.providers.appstore;

/**
 * The window of a running application, as listed by the window manager and followed by the
 * {@link NativeWindowMonitor}.
 */
public interface ApplicationWindow extends NativeWindowListener {
}
