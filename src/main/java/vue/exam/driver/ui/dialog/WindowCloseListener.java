package vue.exam.driver.ui.dialog;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes of a window when the candidate closes it, and remembers that it was closed.
 */
public class WindowCloseListener extends WindowAdapter {

    private volatile boolean closed;

    @Override
    public void windowClosing(final WindowEvent e) {
        e.getWindow().dispose();
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        closed = true;
        final Window window = e.getWindow();
        window.removeWindowListener(this);
    }

    /**
     * @return true once the window was closed
     */
    public boolean isClosed() {
        return closed;
    }
}
