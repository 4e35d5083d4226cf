/*
 * Logs at info level through DialogContext.LOG that a dialog window has opened, with its title
 * filled into a MessageFormat pattern. The title is passed to Validator.notNull when the listener
 * is built. The check label and the pattern are both set up in the static block.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

/**
 * Low level window adapter used to log when a dialog has been opened
 */
class WindowOpenedLogger extends WindowAdapter
{
    /**
     * Kept for the life of the listener and used as the only argument of the opened pattern.
     */
    private final String dialogTitle;

    private WindowOpenedLogger(final String dialogTitle)
    {
        Validator.notNull(VALIDATION_LABEL, dialogTitle);
        this.dialogTitle = dialogTitle;
    }

    /**
     * The tag is not used; it only separates this package-visible constructor from the private one
     * that stores the title.
     */
    WindowOpenedLogger(final String dialogTitle, final AccessTag tag)
    {
        this(dialogTitle);
    }

    /**
     * AWT sends windowOpened only the first time a window is made visible, so a dialog shown,
     * hidden and shown again logs once.
     */
    public void windowOpened(final WindowEvent e)
    {
        // MessageFormat fills the pattern's first placeholder with the title.
        DialogContext.LOG
            .info(MessageFormat.format(OPENED_FORMAT, dialogTitle));
    }

    /**
     * content strings initialized via static code block
     */
    private static final String VALIDATION_LABEL,
                                OPENED_FORMAT;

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
                        ? 118
                        : (i % 5 == 1
                            ? 23
                            : (i % 5 == 2
                                ? 28
                                : (i % 5 == 3
                                    ? 92
                                    : 50)))));
            i++;
        }
        VALIDATION_LABEL = new String(labelChars).intern();

        final char[] formatChars = "".toCharArray();
        // The counter is reset so this loop walks the pattern's array from its first element.
        i = 0;
        while(i < formatChars.length)
        {
            formatChars[i] = (char)
                (formatChars[i] ^
                    (i % 5 == 0
                        ? 118
                        : (i % 5 == 1
                            ? 23
                            : (i % 5 == 2
                                ? 28
                                : (i % 5 == 3
                                    ? 92
                                    : 50)))));
            i++;
        }
        OPENED_FORMAT = new String(formatChars).intern();
    }
}
