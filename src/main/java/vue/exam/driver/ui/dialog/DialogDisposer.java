/*
 * Hides and then disposes a Swing dialog when run as a Runnable. The dialog is passed to
 * Validator.notNull with a label when the object is built, and is stored with an optional key that
 * only feeds the log message. On run, the dialog is logged and hidden only if it is still visible,
 * and it is then disposed in every case.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.text.MessageFormat;

import javax.swing.JDialog;

/**
 * Hides and disposes a dialog
 */
class DialogDisposer implements Runnable
{

    /**
     * Create a disposer for the dialog
     */
    private DialogDisposer(final String dialogKey, final JDialog dialog)
    {
        // The key is stored before the dialog check and may be null; run substitutes NO_TEXT for a
        // null key when it logs.
        text = dialogKey;
        Validator.notNull(VALIDATION_LABEL, dialog);
        this.dialog = dialog;
    }

    /**
     * The tag argument is not used; it only gives this package-visible constructor a signature
     * distinct from the private one, which does all the work.
     */
    DialogDisposer(final String dialogKey, final JDialog dialog, final AccessTag tag)
    {
        this(dialogKey, dialog);
    }

    public void run()
    {
        // Only a visible dialog is logged and hidden, so running this on an already hidden dialog
        // writes no log line.
        if(dialog.isVisible())
        {
            DialogContext.LOG.info
                (MessageFormat.format(HIDDEN_FORMAT, text == null ? NO_TEXT : text));
            dialog.setVisible(false);
        }
        // Dispose runs on both branches, so running this twice logs at most once but disposes the
        // dialog each time.
        dialog.dispose();
    }

    /**
     * The text logged when the dialog is hidden
     */
    private final String text;
    /**
     * The dialog that is disposed
     */
    private final JDialog dialog;

    /**
     * content strings initialized via static code block
     */
    private static final String VALIDATION_LABEL,
                                HIDDEN_FORMAT,
                                NO_TEXT;

    /**
     * All three constants are built here during class initialization, before any constructor or
     * run can read them; each one uses its own array and its own loop with the same key.
     */
    static
    {
        // each string is decoded by XOR with a five value key
        final char[] labelChars = "".toCharArray();
        int i = 0;
        while(i < labelChars.length)
        {
            labelChars[i] = (char)
                (labelChars[i] ^
                    (i % 5 == 0
                        ? 78
                        : (i % 5 == 1
                            ? 7
                            : (i % 5 == 2
                                ? 119
                                : (i % 5 == 3
                                    ? 117
                                    : 109)))));
            i++;
        }
        // Interning makes the constant the pooled String instance for its content.
        VALIDATION_LABEL = new String(labelChars).intern();

        final char[] formatChars = "".toCharArray();
        // The shared counter must be reset to zero, or this loop would start past the previous
        // array's length.
        i = 0;
        while(i < formatChars.length)
        {
            formatChars[i] = (char)
                (formatChars[i] ^
                    (i % 5 == 0
                        ? 78
                        : (i % 5 == 1
                            ? 7
                            : (i % 5 == 2
                                ? 119
                                : (i % 5 == 3
                                    ? 117
                                    : 109)))));
            i++;
        }
        HIDDEN_FORMAT = new String(formatChars).intern();

        final char[] noTextChars = "".toCharArray();
        i = 0;
        while(i < noTextChars.length)
        {
            noTextChars[i] = (char)
                (noTextChars[i] ^
                    (i % 5 == 0
                        ? 78
                        : (i % 5 == 1
                            ? 7
                            : (i % 5 == 2
                                ? 119
                                : (i % 5 == 3
                                    ? 117
                                    : 109)))));
            i++;
        }
        NO_TEXT = new String(noTextChars).intern();
    }
}
