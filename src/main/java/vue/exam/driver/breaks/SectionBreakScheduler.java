package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ParentChainDispatcher;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.SectionBreakEvent;
import vue.exam.driver.state.event.WrappedEvent;

/**
 * Handler for transitioning candidates between exam sections via planned break events. Section break rules are
 * registered by their position in the section schedule and trigger either at the end of the current section or
 * at the start of the next one.
 */
public final class SectionBreakScheduler implements BreakDriver {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    private static final Dispatcher<ProviderContext, Visitor<ProviderContext>> dispatcher = new ParentChainDispatcher();
    private static final Logger logger = Logger.getLogger(SectionBreakScheduler.class);
    /**
     * A set of distinct exam sections
     */
    private final Set<String> allowedSections = new LinkedHashSet<>();
    /**
     * The set of section break rules, organized by their position in a section break schedule.
     */
    private final Map<Integer, Set<SectionBreakRule>> rulesByPosition = new HashMap<>();
    /**
     * The sequencer driver
     */
    private final Sequencer sequencer;

    public SectionBreakScheduler(final Sequencer sequencer, final SectionBreakRule... rules) {
        Validator.notNull(STRINGS[7], sequencer);
        this.sequencer = sequencer;
        registerRules(rules);
    }

    public void addSection(final String section) {
        Validator.notEmpty(STRINGS[5], section);
        allowedSections.add(section);
    }

    //region BreakDriver

    @Override
    public void disable() {

    }

    private void registerRules(final SectionBreakRule... rules) {
        if (rules != null) {
            for (final SectionBreakRule rule : rules) {
                Set<SectionBreakRule> ruleSet = rulesByPosition.get(rule.getPosition());
                if (ruleSet == null) {
                    ruleSet = new HashSet<>(2);
                    rulesByPosition.put(rule.getPosition(), ruleSet);
                }
                ruleSet.add(rule);
            }
        }
    }

    /**
     * Checks the specified direction against the most recently added section of this
     * {@code SectionBreakScheduler}. If no sections have been added, or the direction names that section, it will
     * be returned as passed in, otherwise, {@code null} will be returned.
     *
     * @param direction
     *         the direction to check for validity against the list of sections
     * @return the specified direction if it is valid, or {@code null} otherwise
     */
    @Nullable
    private ProviderContext filterBySection(final ProviderContext direction) {
        if (direction == null) {
            return null;
        }

        if (allowedSections.isEmpty()) {
            return direction;
        }
        final int sectionCount = allowedSections.size();
        final String[] sections = allowedSections.toArray(new String[sectionCount]);
        if (direction.getName().equalsIgnoreCase(sections[sectionCount - 1])) {
            return direction;
        }
        return null;
    }

    @Override
    public void enable() {

    }

    /**
     * Returns a direction for the specified model, or {@code null} if none is found.
     *
     * @param model
     *         the context model to return a direction for
     * @return the provider direction for the specific model, or {@code null} if none exists
     */
    private static ProviderContext dispatchAndResolve(final ProviderContext model) {
        final ContextCollector collector = new ContextCollector();
        dispatcher.dispatch(model, collector);
        return collector.getResult();
    }

    @Override
    public Event handle(final Event event) {
        Validator.notNull(STRINGS[0], event);
        if (!canHandle(event)) {
            throw new IllegalStateException(STRINGS[2]);
        }

        // first attempt to schedule an "at end" event, when the move leaves the current section
        final ProviderContext allowedDirection = filterBySection(dispatchAndResolve(sequencer.getCurrentContext()));
        Event returnEvent = null;
        if (allowedDirection != null
                && !allowedDirection.equals(dispatchAndResolve(sequencer.getNavigation().getNextContext()))) {
            returnEvent = findBreakEvent(allowedSections.size(), SectionBreakTrigger.AT_END, true);
        }
        if (returnEvent != null) {
            logger.info(STRINGS[1]);
            return applyBreak(event, returnEvent);
        }

        // next attempt to schedule "at start" event
        returnEvent = findBreakEvent(allowedSections.size() + 1, SectionBreakTrigger.AT_START, true);
        if (returnEvent != null) {
            logger.info(STRINGS[3]);
            return applyBreak(event, returnEvent);
        }

        throw new IllegalStateException(STRINGS[4]);
    }

    @Override
    public String getName() {
        return STRINGS[6];
    }

    @Nullable
    private Event findBreakEvent(
            final int position, final SectionBreakTrigger trigger, final boolean removeIfFound) {
        final Set<SectionBreakRule> rules = rulesByPosition.get(position);
        if (rules == null) {
            return null;
        }
        for (final SectionBreakRule rule : rules) {
            if (rule.getTrigger().equals(trigger)) {
                if (removeIfFound) {
                    rules.remove(rule);
                }
                return new SectionBreakEvent(rule.getEventName());
            }
        }
        return null;
    }

    /**
     * Returns the root event for validity checking, unwrapping the specified event until an event is reached
     * that does not wrap another one.
     */
    private static Event getRootEvent(final Event event) {
        Event originalEvent = event;
        while (WrappedEvent.class.isAssignableFrom(originalEvent.getClass())) {
            originalEvent = ((WrappedEvent) originalEvent).getOriginalEvent();
        }
        return originalEvent;
    }

    private boolean isSequencerActive() {
        return sequencer.getCurrentItem() != null;
    }

    private static boolean matchesEventState(final Event event) {
        final Event rootEvent = getRootEvent(event);
        final String name = rootEvent.getName();
        final String originalState = rootEvent.getOriginalState();

        final boolean firstNameMatches = STRINGS[8].equalsIgnoreCase(name);
        final boolean secondNameMatches = STRINGS[9].equalsIgnoreCase(name);
        final boolean readyState = DeliveryStates.READY.getName().equalsIgnoreCase(originalState);
        final boolean pausedState = DeliveryStates.PAUSED.getName().equalsIgnoreCase(originalState);

        return (firstNameMatches && readyState) || (secondNameMatches && (readyState || pausedState));
    }

    /**
     * Excludes the specified direction if it is of a known section. If the specified direction is {@code null}
     * or names a known section, {@code null} will be returned; otherwise, the specified direction will be returned.
     *
     * @param direction
     *         the direction to check for non-section-ness
     * @return the specified direction if it is <b>not</b> a section, or {@code null} otherwise
     */
    @Nullable
    private ProviderContext excludeSection(final ProviderContext direction) {
        if (direction == null) {
            return null;
        }
        if (allowedSections.contains(direction.getName())) {
            return null;
        }
        return direction;
    }

    @Override
    public boolean canHandle(final Event event) {
        Validator.notNull(STRINGS[0], event);
        if (rulesByPosition.isEmpty() || (!matchesEventState(event) && !isSequencerActive())) {
            return false;
        }

        final ProviderContext allowedDirection = filterBySection(dispatchAndResolve(sequencer.getCurrentContext()));
        final ProviderContext nextDirection = dispatchAndResolve(sequencer.getNavigation().getNextContext());

        if (allowedDirection == null && nextDirection == null) {
            return false;
        }

        // if there is a difference between next & current directions, and an "at-end" break is applicable
        if (allowedDirection != null && !allowedDirection.equals(nextDirection)) {
            if (findBreakEvent(allowedSections.size(), SectionBreakTrigger.AT_END, false) != null) {
                return true;
            }
        }

        final ProviderContext otherDirection = excludeSection(nextDirection);
        if (otherDirection != null && !otherDirection.equals(allowedDirection)) {
            if (findBreakEvent(allowedSections.size() + 1, SectionBreakTrigger.AT_START, false) != null) {
                return true;
            }
        }

        return false;
    }

    private static Event applyBreak(final Event currentEvent, final Event breakEvent) {
        return new FrameMilestone(new FixedEventHandler(breakEvent)).toBreakEvent(currentEvent);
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
            switch (index % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }
}
