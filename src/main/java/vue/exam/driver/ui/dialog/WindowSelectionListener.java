/*
 * Records which option button was chosen in a scratch pad dialog and acts on it when the window
 * closes. It joins the option panel's listeners on windowOpened, stores each choice as a
 * DialogButton in the text area's selection field, and on windowClosed starts a
 * ControllerRefresher thread if that selection is CLOSE, then detaches from panel and window.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import vue.exam.core.ui.OptionSelectionListener;

class WindowSelectionListener extends WindowAdapter implements OptionSelectionListener {
    private OptionDialogPanel panel;
    final ScratchPadTextArea textArea;
    /**
     * Label for the panel check, decoded once in the static block.
     */
    private static final String TEXT;

    // Decodes the obfuscated text constant.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int phase;
        // A one-character string starts with the XOR step; any other starts with the completion
        // check, so each character is XORed once with the key for its position modulo 5, e.g.
        // position 4 uses 55.
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                char[] work = buffer;
                int slot = position;
                while (true) {
                    char c = work[slot];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 4;
                            break;
                        case 1:
                            key = 123;
                            break;
                        case 2:
                            key = 64;
                            break;
                        case 3:
                            key = 8;
                            break;
                        default:
                            key = 55;
                            break;
                    }
                    work[slot] = (char) (c ^ key);
                    position++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    work = buffer;
                    slot = limit;
                }
                phase = 1;
                continue;
            }
            if ((limit = limit) <= position) {
                String text = new String(buffer).intern();
                int end = limit;
                TEXT = text;
                break;
            }
            phase = 0;
        }
    }

    WindowSelectionListener(ScratchPadTextArea textArea, OptionDialogPanel panel) {
        this.textArea = textArea;
        // Only the panel is checked; textArea is stored as given.
        Validator.notNull(TEXT, panel);
        this.panel = panel;
    }

    /* (non-Javadoc)
     * @see vue.exam.core.ui.OptionSelectionListener#optionSelected(javax.swing.JButton)
     */
    public void optionSelected(JButton b) {
        // The button's action command is mapped to a DialogButton; a later choice overwrites an
        // earlier one.
        textArea.selection = DialogButton.buttonForId(b.getActionCommand());
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent e) {
        super.windowClosed(e);
        // Reads whatever selection the text area holds, so without a choice during this opening an
        // earlier value decides.
        if (textArea.selection == DialogButton.CLOSE) {
            // The refresh runs on its own thread, off the Swing event thread that delivers this
            // close event.
            Thread t = new Thread(new ControllerRefresher(this));
            t.start();
        }
        panel.removeOptionSelectedListener(this);
        e.getWindow().removeWindowListener(this);
        super.windowClosed(e);
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e) {
        super.windowOpened(e);
        panel.addOptionSelectedListener(this);
    }
}
