/*
 * Adapts a BackgroundAction to Runnable so that its perform call can run on a thread of its own.
 */
package vue.exam.testdrive.actions;

class ActionTask implements Runnable {

    final BackgroundAction action;

    ActionTask(BackgroundAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.perform();
    }

}
