/*
 * Turns a break request event into the break event that moves the candidate into a break, choosing
 * the handler by the request's event name. The static block fills one shared map from request
 * names to handlers. Most entries share a single FrameMilestone around a
 * TimeTriggeredBreakFactory, and some get a HandlerMapBreakHandler given that same map. handle
 * asks canHandle, which only reads the enabled flag, then looks up the handler and delegates to
 * it, so enable must be called first. Message and name texts are rebuilt from masked constants at
 * class load.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;

/**
 * Handler for various break request types and transitioning candidates into the appropriate break state.
 * A map of break request event names is used to match request events with the break event that will be triggered.
 */
public final class RoutedBreakHandler implements BreakDriver {

    /**
     * Index 0 is the driver name, 1 the null-check label, 2 the log message, 3 the prefix for an
     * unknown name and 4 the disabled message.
     */
    private static final String[] STRINGS = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    /**
     * Mapping of request event names to their break event handlers.
     */
    private final static Map<String, BreakHandler> handlers;
    /**
     * Logger extends Category in log4j 1.x, so the result of getLogger can be stored in this
     * field.
     */
    private static final Category logger;

    static {
        logger = Logger.getLogger(RoutedBreakHandler.class);
        handlers = new HashMap<>(8);
        // One instance is reused for every time-triggered entry below.
        final BreakHandler timeHandler = new FrameMilestone(new TimeTriggeredBreakFactory(null));
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        // The map is passed in while entries are still being added to it.
        handlers.put(decode(toChars("")), new HandlerMapBreakHandler(handlers));
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), timeHandler);
        handlers.put(decode(toChars("")), new HandlerMapBreakHandler(handlers));
        handlers.put(decode(toChars("")), timeHandler);
    }

    /**
     * Starts false, so a new instance rejects every event until enable is called.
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
            throw new IllegalStateException(STRINGS[4]);
        }

        // HashMap lookup needs an exact, case-sensitive match on the event name.
        final BreakHandler handler = handlers.get(event.getName());
        if (handler == null) {
            // The name is appended to the message so the unmatched request can be seen.
            throw new IllegalStateException(STRINGS[3] + event.getName());
        }
        logger.info(STRINGS[2]);
        return handler.toBreakEvent(event);
    }

    @Override
    public String getName() {
        return STRINGS[0];
    }

    @Override
    public boolean canHandle(final Event event) {
        Validator.notNull(STRINGS[1], event);
        // Only the flag decides the answer; nothing in the event beyond the null check is read.
        return enabled;
    }
    //endregion

    /**
     * Applies the single character mask of an embedded string constant.
     */
    private static char[] toChars(final String value) {
        // Arrays whose length is not one come back unchanged. A one-char array has its char XORed
        // with 7, so 'a' (97) becomes 'f' (102), and decode then masks it again.
        final char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] = (char) (chars[0] ^ 7);
        return chars;
    }

    /**
     * Decodes an embedded string constant.
     */
    private static String decode(final char[] chars) {
        int index = 0;
        while (index < chars.length) {
            final int mask;
            // Masks cycle 45, 71, 98, 26, 7 by index mod 5, so index 6 uses 71. XOR is its own
            // inverse, so the same cycle converts text both ways.
            switch (index % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
}
