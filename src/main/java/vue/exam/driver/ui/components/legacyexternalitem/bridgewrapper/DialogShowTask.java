package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import java.awt.Window;

/**
 * Lays out and shows a window (off screen, to let an ActiveX control start).
 */
final class DialogShowTask implements Runnable {

    private final Window window;

    DialogShowTask(Window window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.pack();
        window.setVisible(true);
    }
}
