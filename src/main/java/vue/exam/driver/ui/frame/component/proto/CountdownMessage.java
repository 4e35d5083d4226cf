package vue.exam.driver.ui.frame.component.proto;

import com.vue.core.ui.component.JTextAreaExtended;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A text area designed to count down a supplied value for use in a message pane. Each action event decrements the
 * count and substitutes it into the text.
 */
public final class CountdownMessage extends JTextAreaExtended implements ActionListener {
    private final static String COUNTDOWN_SUBSTITUTION_TOKEN = decode("");

    private final int initialCount;
    private String baseText = "";

    private int currentCount;

    static final long serialVersionUID = 5867511910600684975L;
    private static final String[] strings = new String[] { decode(""), decode("") };

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int mask;
            switch (index % 5) {
            case 0:
                mask = 49;
                break;
            case 1:
                mask = 3;
                break;
            case 2:
                mask = 8;
                break;
            case 3:
                mask = 48;
                break;
            default:
                mask = 94;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an instance of this class with the value the count starts at.
     * 
     * @param count
     *            the count this message should start at
     */
    public CountdownMessage(Integer count) {
        Validator.notNull(strings[0], count);
        this.initialCount = (count);

        this.currentCount = this.initialCount;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        this.currentCount--;
        updateText();
    }

    public int getInitialCount() {
        return this.initialCount;
    }

    /**
     * {@inheritDoc}
     */
    public void setText(final String text) {
        Validator.notNull(strings[1], text);
        this.baseText = text;
        updateText();
    }

    private void updateText() {
        super.setText(this.baseText.replace(CountdownMessage.COUNTDOWN_SUBSTITUTION_TOKEN, String.valueOf(this.currentCount)));
    }
}
