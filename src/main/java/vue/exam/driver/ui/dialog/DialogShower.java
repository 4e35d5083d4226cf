package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import javax.swing.JDialog;

/**
 * Shows a dialog if it is not yet visible
 */
class DialogShower implements Runnable
{
    private DialogShower(final JDialog dialog, final boolean modal)
    {
        Validator.notNull(VALIDATION_LABEL, dialog);
        this.dialog = dialog;
        this.modal = modal;
    }

    DialogShower(final JDialog dialog, final boolean modal, final AccessTag tag)
    {
        this(dialog, modal);
    }

    public void run()
    {
        if(!dialog.isVisible())
        {
            if(!modal)
            {
                dialog.addWindowListener(new RightToLeftWindowListener(this));
            }
            dialog.setVisible(true);
        }
    }

    /**
     * The dialog to show
     */
    final JDialog dialog;
    /**
     * If the dialog is modal
     */
    private final boolean modal;

    /**
     * content string initialized via static code block
     */
    private static final String VALIDATION_LABEL;

    static
    {
        // the string is decoded by XOR with a five value key
        final char[] labelChars = "".toCharArray();
        int i = 0;
        while(i < labelChars.length)
        {
            labelChars[i] = (char)
                (labelChars[i] ^
                    (i % 5 == 0
                        ? 78
                        : (i % 5 == 1
                            ? 16
                            : (i % 5 == 2
                                ? 11
                                : (i % 5 == 3
                                    ? 84
                                    : 18)))));
            i++;
        }
        VALIDATION_LABEL = new String(labelChars).intern();
    }
}
