package vue.exam.driver.ui.dialog;

/**
 * Requests the focus for the scratch pad text area.
 */
class ScratchPadFocusTask
    implements Runnable
{
    /**
     * @see Runnable#run()
     */
    @Override
    public void run()
    {
        textArea.requestFocus();
    }

    /**
     * Composition.
     * @param area to manage.
     * @pre area!=null
     * @post $none
     */
    ScratchPadFocusTask(final ScratchPadTextArea area)
    {
        textArea = area;
    }

    final ScratchPadTextArea textArea;
}
