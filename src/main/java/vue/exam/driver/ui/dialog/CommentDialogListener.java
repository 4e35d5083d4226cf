/*
 * Saves a comment when its dialog closes, but only if the save option was the last one chosen.
 * windowOpened registers this listener with the option panel. Each optionSelected call then stores
 * the chosen DialogButton in the text area's selection field. windowClosed reads that field, saves
 * the text on a new thread if it is SAVE, and then removes this listener from both the panel and
 * the window.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import vue.exam.core.ui.OptionSelectionListener;

/**
 * Saves the comment when its dialog closes with the save option chosen.
 */
class CommentDialogListener
    extends WindowAdapter
    implements OptionSelectionListener
{
    @Override
    public void windowClosed(final WindowEvent windowEvent)
    {
        super.windowClosed(windowEvent);

        /* Save last. */
        if (textArea.selection == DialogButton.SAVE)
        {
            final String comment = textArea.getText();

            // The text is read on the calling thread and handed to CommentSaveTask, so the update
            // runs after this handler has returned.
            new Thread(new CommentSaveTask(this, comment)).start();
        }

        /* De-register last. */
        panel.removeOptionSelectedListener(this);
        // Removing the listener from the panel and from the window means a reopened dialog gets no
        // duplicate callbacks from this instance.
        windowEvent.getWindow().removeWindowListener(this);
    }

	@Override
    public void windowOpened(final WindowEvent windowEvent)
    {
        super.windowOpened(windowEvent);

        panel.addOptionSelectedListener(this);
    }

    @Override
    public void optionSelected(final JButton button)
    {
        /* Remember which option the user chose. */
        final String buttonCommand = button.getActionCommand();
        // Each click overwrites the earlier choice, so only the last option picked before closing
        // decides whether windowClosed saves.
        textArea.selection = DialogButton.buttonForId(buttonCommand);
    }

    /**
     * Composition.
     * @param dialogPanel whose option selections are tracked
     * @param area to listen to
     * @pre dialogPanel!=null
     * @post $none
     */
    private CommentDialogListener(final CommentTextArea area,
            					  final OptionDialogPanel dialogPanel)
    {
    	textArea = area;

    	Validator.notNull(strings, dialogPanel);

        panel = dialogPanel;
    }

    CommentDialogListener(final CommentTextArea area,
                          final OptionDialogPanel dialogPanel, final AccessTag tag)
    {
        this(area, dialogPanel);
    }

    /**
     * One-supplier relationship.
     */
	private OptionDialogPanel panel;

	/**
	 * Enclosing text area.
	 */
    final CommentTextArea textArea;

    /**
     * Encoded string, decoded once when the class loads.
     */
    private static final String strings;
    static
    {
        final char[] decodeCarrier = "".toCharArray();
        int index = 0;

        while (index < decodeCarrier.length)
        {
            final int key;

            // The key cycles with the character's position modulo 5. For example, index 7 gives 7
            // % 5 = 2, so its key is 82. XOR with the same key reverses itself.
            switch (index % 5)
            {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 54;
                    break;
            }

            decodeCarrier[index] ^= key;
            ++index;
        }

        strings = new String(decodeCarrier).intern();
    }
}
