/*
 * Runnable that sets the SouthEastResizeListener's dialog to a precomputed size and then validates
 * it, so its contents are laid out again for that size.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Dimension;

class ResizeDialogTask implements Runnable {

    final Dimension newSize;
    final SouthEastResizeListener listener;

    ResizeDialogTask(final SouthEastResizeListener listener, final Dimension newSize) {
        this.listener = listener;
        this.newSize = newSize;
    }

    @Override
    public void run() {
        listener.dialog.setSize(newSize);
        listener.dialog.validate();
    }

}
