/*
 * Hides and disposes the window a BoxWindowShower stored in windowHolder[0]. If that slot is still
 * null, for instance because the shower has not run yet, it does nothing.
 */
package vue.exam.driver.control.printing;

import javax.swing.JWindow;

class WindowCloser implements Runnable {
    final JWindow[] windowHolder;
    final DefaultPrintStrategy strategy;

    WindowCloser(DefaultPrintStrategy strategy, JWindow[] windowHolder) {
        this.strategy = strategy;
        this.windowHolder = windowHolder;
    }

    @Override
    public void run() {
        JWindow jWindow = this.windowHolder[0];
        if (jWindow != null) {
            jWindow.setVisible(false);
            jWindow.dispose();
        }
    }
}
