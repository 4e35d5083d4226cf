package vue.exam.driver.ui.dialog;

import vue.exam.driver.persistence.UpdateComment;

/**
 * Tool that saves the contents of the comment form in a separate thread.
 */
class CommentSaveTask
    implements Runnable
{
    /**
     * Comment to save.
     */
    final String comment;

    /**
     * Listener of the comment dialog.
     */
    final CommentDialogListener dialogListener;

    /**
     * Composition only.
     * @param listener to save action;
     * @param itemComment to save
     * @pre listener!=null
     * @post $none
     */
    CommentSaveTask(final CommentDialogListener listener,
                    final String itemComment)
    {
        dialogListener = listener;
        comment = itemComment;
    }

	@Override
    public void run()
	{
		dialogListener.textArea.transactionalSystem.execute(
				new UpdateComment(comment, dialogListener.textArea.itemName));
	}
}
