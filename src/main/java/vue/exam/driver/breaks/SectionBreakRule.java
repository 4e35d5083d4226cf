/*
 * Immutable rule naming the break event to raise, its position in the section break schedule and
 * the trigger that says when it applies. SectionBreakScheduler groups rules by position and
 * compares that position with its count of added sections.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

/**
 * A rule for transitioning candidates between exam sections via planned break events.
 */
public final class SectionBreakRule {

    /**
     * Index 0 labels the event name check, 1 the trigger check and 2 both position checks.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    private final String eventName;
    private final int position;
    private final SectionBreakTrigger trigger;

    /**
     * The position is checked for negative and for zero values before any field is set.
     */
    public SectionBreakRule(final String eventName, final int position, final SectionBreakTrigger trigger) {
        Validator.notEmpty(STRINGS[0], eventName);
        Validator.notNegative(STRINGS[2], position);
        Validator.notZero(STRINGS[2], position);
        Validator.notNull(STRINGS[1], trigger);
        this.eventName = eventName;
        this.position = position;
        this.trigger = trigger;
    }

    public String getEventName() {
        return eventName;
    }

    public int getPosition() {
        return position;
    }

    public SectionBreakTrigger getTrigger() {
        return trigger;
    }

    /**
     * Decodes an embedded string constant.
     */
    private static String decode(final String value) {
        // A new array is made from the argument, so the constant passed in is never changed.
        final char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            // Masks cycle 122, 122, 32, 3, 13 by index mod 5, so index 8 uses 3.
            switch (index % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        // Interning lets equal decoded labels share one instance.
        return new String(chars).intern();
    }
}
