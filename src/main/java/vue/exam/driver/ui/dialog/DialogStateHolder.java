package vue.exam.driver.ui.dialog;

/**
 * Holds the state of a dialog
 */
class DialogStateHolder
{

    /**
     * Create the state holder
     *
     * @param model The model driving the dialog or option
     * @param modal If the dialog or option is modal
     */
    DialogStateHolder(final DialogHost model, final boolean modal)
    {
        this.model = model;
        this.modal = modal;
    }

    /**
     * The model driving the dialog and its options
     */
    private final DialogHost model;
    /**
     * If the option or dialog is modal
     */
    private final boolean modal;
}
