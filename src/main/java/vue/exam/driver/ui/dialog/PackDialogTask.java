/*
 * Runnable wrapper that calls pack on the stored RestorableDialog when run, so the pack can be
 * posted as a task.
 */
package vue.exam.driver.ui.dialog;

class PackDialogTask implements Runnable {

    final RestorableDialog dialog;
    final DialogHost2 host;

    PackDialogTask(final DialogHost2 host, final RestorableDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.pack();
    }

}
