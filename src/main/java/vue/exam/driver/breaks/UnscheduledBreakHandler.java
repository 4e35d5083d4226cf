/*
 * Raises an unscheduled break for any event while enabled. One static handler is built at class
 * load and shared by every instance: a FrameMilestone around a FixedEventHandler that holds one
 * UnscheduledBreakEvent. Each instance keeps its own enabled flag. canHandle reports that flag,
 * and handle throws IllegalStateException while it is false. Message and name texts are rebuilt
 * from masked constants at class load.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.UnscheduledBreakEvent;

/**
 * Handler for unscheduled break events.
 *
 * @see vue.exam.driver.state.event.UnscheduledBreakEvent
 */
public final class UnscheduledBreakHandler implements BreakDriver {

    /**
     * Index 0 is the disabled message, 1 the null-check label, 2 the log message and 3 the driver
     * name.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    private static final Category logger = Logger.getLogger(UnscheduledBreakHandler.class);
    private static final BreakHandler handler;

    static {
        // The UnscheduledBreakEvent is created once here, not once per handle call.
        handler = new FrameMilestone(new FixedEventHandler(new UnscheduledBreakEvent()));
    }

    /**
     * False until enable is called, so handle throws on a fresh instance.
     */
    private boolean enabled;

    //region BreakDriver
    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public Event handle(final Event event) {
        Validator.notNull(STRINGS[1], event);
        if (!canHandle(event)) {
            throw new IllegalStateException(STRINGS[0]);
        }
        logger.info(STRINGS[2]);
        return handler.toBreakEvent(event);
    }

    @Override
    public String getName() {
        return STRINGS[3];
    }

    @Override
    public boolean canHandle(final Event event) {
        Validator.notNull(STRINGS[1], event);
        // Only the flag is read; the event matters only for the null check.
        return enabled;
    }
    //endregion

    /**
     * Decodes an embedded string constant.
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            // Masks cycle 106, 93, 58, 61, 46 by index mod 5, so index 9 uses 46.
            switch (index % 5) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 61;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        // Interning makes equal decoded texts share one instance.
        return new String(chars).intern();
    }
}
