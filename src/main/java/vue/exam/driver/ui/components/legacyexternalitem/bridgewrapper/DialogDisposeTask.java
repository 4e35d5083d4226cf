/*
 * Hides a window and then disposes of it, freeing its native resources; as a Runnable it can be
 * queued for a later thread.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import java.awt.Window;

/**
 * Hides and disposes of a window.
 */
final class DialogDisposeTask implements Runnable {

    private final Window window;

    DialogDisposeTask(Window window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.setVisible(false);
        window.dispose();
    }
}
