/*
 * Starts playback on the dialog model's player, then starts the dialog's progress timer so frame
 * updates begin once media plays.
 */
package vue.exam.driver.ui.components.videoreview;

class PlayMediaTask implements Runnable {

    final VideoResponseReviewDialog dialog;


    PlayMediaTask(VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void run() {
        dialog.dialogModel.getPlayer().playMedia();
        dialog.progressTimer.start();
    }

}
