package vue.exam.driver.ui.components.videoreview;

class FrameRefreshTask implements Runnable {

    final VideoResponseReviewDialog dialog;


    /**
     * Creates new instance.
     *
     * @param dialog dialog to attach
     */
    FrameRefreshTask(VideoResponseReviewDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void run() {
        // update progress bar
        int currentFrame = dialog.dialogModel.getPlayer().getCurrentFrame();
        dialog.progressBar.updateCurrentFrame(currentFrame);

        // update frame details
        dialog.frameDetailsPanel.updateCurrentFrame(currentFrame);
    }

}
