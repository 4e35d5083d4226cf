/*
 * Provides section-level control settings and exit-confirmation messages for one content node in
 * the exam sequence. onStart reads the node's attributes into fields and builds a table of default
 * messages, and most getters call ensureStarted before returning those cached values. getMessages
 * finds the context holding an exit confirmation through a parent-chain dispatch from the
 * sequencer's current item. It builds messages only when the pending navigation leaves that
 * context, filling placeholders with position counts from the journal and the elapsed duration.
 */
package vue.exam.driver.control.providers.sectioncontrol;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.util.DurationFormatter;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ParentChainDispatcher;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ExitConfirmationResult;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.EntryQuery;
import vue.exam.driver.control.sequencing.IncrementalTextBuffer;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.NavigateNextEvent;
import vue.exam.driver.ui.controller.UserInterfaceController;

/**
 * Implementation of the {@link vue.exam.driver.control.providers.sectioncontrol.SectionControl} interface that retrieves
 * all control attributes from the attributes of the attached content node.
 */
public final class SectionControlImpl extends BaseServiceProvider implements SectionControl {

    private final ResourceContainer resources;
    private final Sequencer sequencer;
    private final UserInterfaceController formatter;

    /**
     * Created only when the node locally allows a scratch pad; it stays null otherwise.
     */
    private IncrementalTextBuffer scratchPad;
    private NavigationMode navigationMode;
    private NodeType nodeType;
    private ViewMode viewMode;
    /**
     * Attribute values copied in onStart and null until then; the boolean getters unbox them, so
     * each attribute must be present.
     */
    private Boolean breakable;
    private Boolean endAssessment;
    private Boolean endAssessmentResumable;
    private Boolean inputDisabled;
    private Boolean presentational;
    private Boolean previousNavigationAvailable;
    private Boolean recordOutcome;
    private boolean itemHistoryEnabled;
    /**
     * Default messages keyed by request type 1 and 2, each holding three messages at indices 0 to
     * 2; the map is immutable once onStart has built it.
     */
    private Map<Integer, List<Message>> messages;

    /**
     * Built once at class load: entries 0 to 4 are placeholder names, and entry 8 is the first
     * argument of the message and confirmation-property lookups. The remaining entries are
     * property keys, message keys and exception-message prefixes.
     */
    private static final String[] TEXTS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "",
                             "", "", "", "", "", "", "", "", "", "" };
        TEXTS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            TEXTS[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR encoding of the stored strings.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key is picked by character position modulo five, and XOR with the same key
            // restores each character.
            switch (index % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Passes SectionControl.class to the base provider; the attribute fields stay unset until
     * onStart runs.
     */
    public SectionControlImpl(ResourceContainer resources, Sequencer sequencer, UserInterfaceController formatter) {
        super(SectionControl.class);
        this.resources = resources;
        this.sequencer = sequencer;
        this.formatter = formatter;
    }

    /**
     * Returns null for a null node or an absent attribute; a present value must be a String.
     */
    private static String getStringAttribute(ContentNode node, AttributeKey attributeKey) {
        if (node != null && node.getAttribute(attributeKey) != null)
            return (String)node.getAttribute(attributeKey);
        return null;
    }

    /**
     * Picks by position: state 0 gives the first message, 1 gives the second, and any other value
     * gives the third. requestFor must be 1 or 2, the only keys onStart stores.
     */
    private Message selectMessage(int requestFor, int confirmedState) {
        if (confirmedState == 0)
            return messages.get(requestFor).get(0);
        else if (confirmedState == 1)
            return messages.get(requestFor).get(1);
        else
            return messages.get(requestFor).get(2);
    }

    /**
     * With no node, both the default title and the default text are used. A node without a title
     * keeps the default title but supplies its own text, and a titled node supplies both. The
     * default is chosen by the current item position, so with 3 preceding items and offset 1,
     * position 4 selects the third default message.
     */
    private Message buildMessage(ProviderContext context, ContentNode node, int requestFor) {
        String resolvedText = getStringAttribute(node, AttributeKey.TEXT);
        String resolvedTitle = getStringAttribute(node, AttributeKey.TITLE);
        EntryQuery entryQuery = sequencer.getJournal();

        int entry = entryQuery.getPrecedingItemCount(context) + entryQuery.getCurrentItemOffset(context);

        //Defaults: Assessment and itemsection
        if(node == null){
            Message message = selectMessage(requestFor, entry);
            return new Message(message.getTitle(), formatText(message.getText(),entryQuery, context));
        } else if(StringUtil.isEmpty(resolvedTitle)) {
            Message message = selectMessage(requestFor, entry);
            return new Message(message.getTitle(), formatText(resolvedText, entryQuery, context) );
        } else {
            return new Message(resolvedTitle, formatText(resolvedText, entryQuery, context));
        }

    }

    /**
     * Returns an empty list when no confirming context is found or the navigation target stays
     * inside it. Otherwise the confirmation property must be an integer from 0 to 2. The first
     * message appears when the first confirmation node exists or the value is at least 1, and each
     * later message appears when its node exists or the value is 2. For value 2 and no configured
     * nodes, the result holds two messages, request types 1 and 2.
     */
    @Override
    public List<Message> getMessages(Event event) {
        Sequencer sequencer = this.sequencer;
        ProviderContext context = dispatchExitConfirmation(sequencer);
        if (isNavigationAllowed(context, event)) {
            ContentNode[] exitConfirmations =
                    (ContentNode[])context.getContentNode().getAttribute(
                            AttributeKey.EXIT_CONFIRMATIONS);
            // Two null slots let the default path produce up to two messages.
            if (exitConfirmations == null || exitConfirmations.length == 0) {
                exitConfirmations = new ContentNode[]{null, null};
            }
            List<Message> result = new ArrayList<Message>();

            String confirmedValue = resources.getPropertyResource(TEXTS[8], TEXTS[6]);
            if (confirmedValue != null) {
                int exitConfirmed = 0;

                try {
                    exitConfirmed = Integer.valueOf(confirmedValue).intValue();
                    // Values outside 0 to 2 and non-numeric text both end in IllegalStateException
                    // quoting the raw value.
                    if (exitConfirmed < 0 || exitConfirmed > 2) {
                        throw new IllegalStateException(TEXTS[7] + confirmedValue);
                    }
                } catch (NumberFormatException e) {
                    throw new IllegalStateException(TEXTS[9] + confirmedValue, e);
                }

                if ( (exitConfirmations[0]!=null) || (exitConfirmed > 0) ) {
                    result.add(buildMessage(context, exitConfirmations[0], 1));
                }
                for (int i = 1; i < exitConfirmations.length; i++) {
                    if ((exitConfirmations[i] != null) || (exitConfirmed > 1)) {
                        result.add(buildMessage(context, exitConfirmations[i], 2));
                    }
                }
                return result;
            } else {
                // A missing confirmation property is an error rather than a default of zero.
                throw new IllegalStateException(TEXTS[10]);
            }
        }
        else {
            return Collections.emptyList();
        }
    }


    @Override
    public NavigationMode getNavigationMode() {
        ensureStarted();
        return navigationMode;
    }


    /**
     * A non-presentational section with a parent defers to the parent's provider. The call
     * therefore climbs until it reaches a presentational section or the root, and returns that
     * context.
     */
    @Override
    public ProviderContext getResolvedItem() {
        ensureStarted();
        ProviderContext parent = getContext().getParent();
        if (!presentational && parent != null) {
            return parent.getProvider(SectionControl.class).getResolvedItem();
        }
        return getContext();
    }

    @Override
    public IncrementalTextBuffer getScratchPad() {
        ensureStarted();
        return scratchPad;
    }


    /**
     * A null duration prints as "0"; otherwise the duration is rendered with a format pattern read
     * from the resources.
     */
    private String formatDuration() {
        Long duration = sequencer.getTimingProvider().getDuration();
        if (duration == null) {
            return String.valueOf(0);
        } else {
            String format = resources.getPropertyResource(TEXTS[19], TEXTS[18]);
            return new DurationFormatter(format).format(duration);
        }
    }

    @Override
    public String getImplementationName() {
        return getClass().getName();
    }

    @Override
    public NodeType getNodeType() {
        ensureStarted();
        return nodeType;
    }

    /**
     * Does not call ensureStarted, so it returns null until onStart has run.
     */
    @Override
    public ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Returns false when no confirming context was found. For a next or jump event, it returns
     * true only when the target entry's context lies outside the given context, so moving within
     * that context needs no confirmation. The jump target is the journal entry at the event's
     * entry index. Any other event type raises IllegalStateException.
     */
    private boolean isNavigationAllowed(ProviderContext context, Event navigationEvent) {
        boolean allowNavigation = true;
        if(context == null) {
            allowNavigation = false;
        } else if (NavigateNextEvent.class.isAssignableFrom(navigationEvent.getClass())) {
            int confirmationState;
            confirmationState = context.contains(sequencer.peekNext().getContext()) ? 1 : 0;
            allowNavigation = (confirmationState == 0) ? true : false;
        } else if (DefaultJumpEvent.class.isAssignableFrom(navigationEvent.getClass())){
            int jumpIndex = ((BaseJumpEvent)navigationEvent).getEntryIndex();
            ProviderContext confirmationContext = sequencer.getJournal().getEntry(jumpIndex).getContext();
            int confirmationState = context.contains(confirmationContext) ? 1 : 0;
            allowNavigation = (confirmationState == 0) ? true : false;
        } else if(true) {
            throw new IllegalStateException(TEXTS[5] + navigationEvent);
        }

        return allowNavigation;
    }

    @Override
    public boolean isBreakable() {
        ensureStarted();
        return breakable;
    }

    @Override
    public boolean isEndAssessment() {
        ensureStarted();
        return endAssessment;
    }

    @Override
    public boolean isEndAssessmentResumable() {
        ensureStarted();
        return endAssessmentResumable;
    }

    /**
     * Skips ensureStarted, so the value comes only from an earlier onStart and must be present to
     * unbox.
     */
    @Override
    public boolean isInputDisabled() {
        return inputDisabled;
    }

    @Override
    public boolean isRecordOutcome() {
        ensureStarted();
        return recordOutcome;
    }


    @Override
    public boolean isPresentational() {
        ensureStarted();
        return presentational;
    }

    @Override
    public boolean isPreviousNavigationAvailable() {
        ensureStarted();
        return previousNavigationAvailable;
    }

    /**
     * Requires both the item-history and record-outcome flags; it skips ensureStarted, so onStart
     * must already have run.
     */
    @Override
    public boolean isHistoryActive() {
        return itemHistoryEnabled && recordOutcome;
    }

    @Override
    protected void onStart() {
        ProviderContext context = getContext();
        ContentNode node = context.getContentNode();
        nodeType = node.getType();
        // Only a node that is an assessment may lack a parent; any other parentless node stops
        // startup.
        if (node.getParent() == null && !nodeType.equals(NodeType.ASSESSMENT)) {
            throw new IllegalStateException(TEXTS[16] + NodeType.ASSESSMENT
                                            );
        }

        // Read with getLocalAttribute, unlike the other settings, which use getAttribute.
        Boolean scratchpadAllowed = (Boolean)node.getLocalAttribute(AttributeKey.SCRATCH_PAD_ALLOWED);
        if (scratchpadAllowed != null && scratchpadAllowed.booleanValue()) {
            scratchPad = new IncrementalTextBuffer();
        }

        endAssessment = (Boolean)node.getAttribute(AttributeKey.END_ASSESSMENT);
        endAssessmentResumable = (Boolean)node.getAttribute(AttributeKey.END_ASSESSMENT_RESUMABLE);
        inputDisabled = (Boolean)node.getAttribute(AttributeKey.INPUT_DISABLED);
        presentational = (Boolean)node.getAttribute(AttributeKey.PRESENTATIONAL);
        breakable = (Boolean)node.getAttribute(AttributeKey.BREAKABLE);
        previousNavigationAvailable = (Boolean)node.getAttribute(AttributeKey.PREVIOUS_NAVIGATION_AVAILABLE);
        navigationMode = NavigationMode.fromString((String)node.getAttribute(AttributeKey.MODE_OF_NAVIGATION));

        recordOutcome = (Boolean)node.getAttribute(AttributeKey.RECORD_OUTCOME);
        // Assigned to a primitive, so the ITEM_HISTORY_ENABLED attribute must be present or
        // startup throws NullPointerException.
        itemHistoryEnabled = (Boolean)node.getAttribute(AttributeKey.ITEM_HISTORY_ENABLED);
        viewMode = ViewMode.valueFromString((String)node.getAttribute(AttributeKey.VIEW_MODE));

        // Request types 1 and 2 each map to three messages whose order matches the indices
        // selectMessage uses.
        Map<Integer, List<Message>> map = new HashMap<Integer, List<Message>>(2);

        List<Message> defaultMessageList = new ArrayList<Message>(3);
        defaultMessageList.add(resources.getMessageResource(TEXTS[8], TEXTS[15]));
        defaultMessageList.add(resources.getMessageResource(TEXTS[8], TEXTS[14]));
        defaultMessageList.add(resources.getMessageResource(TEXTS[8], TEXTS[13]));
        map.put(1, Collections.unmodifiableList(defaultMessageList));

        defaultMessageList = new ArrayList<Message>(3);
        defaultMessageList.add(resources.getMessageResource(TEXTS[8], TEXTS[12]));
        defaultMessageList.add(resources.getMessageResource(TEXTS[8], TEXTS[17]));
        defaultMessageList.add(resources.getMessageResource(TEXTS[8], TEXTS[11]));
        map.put(2, Collections.unmodifiableList(defaultMessageList));


        messages = Collections.unmodifiableMap(map);
    }


    /**
     * Fills five placeholders: section index, current position, total items, items remaining and
     * formatted duration. With 3 preceding items, offset 1 and an item count of 10, the position
     * is 4 and 6 items remain. The remaining count uses getItemCount, while the total uses
     * getTotalItemCount.
     */
    private String formatText(String text,
                              EntryQuery entryQuery,
                              ProviderContext context) {
        int index = entryQuery.getSectionIndex(context);
        int entry = entryQuery.getPrecedingItemCount(context) + entryQuery.getCurrentItemOffset(context);
        int numberOfEntries = entryQuery.getTotalItemCount(context);
        int numberOfRemainingEntries = entryQuery.getItemCount(context) - entry;

        String formatedDuration = formatDuration();
        return formatter.replacePlaceholders(text,
                                             TEXTS[1], index,
                                             TEXTS[0], entry,
                                             TEXTS[4], numberOfEntries,
                                             TEXTS[2], numberOfRemainingEntries,
                                             TEXTS[3], formatedDuration);
    }

    /**
     * Dispatches the exit confirmation attribute from the current item and
     * returns the context found by the dispatch, or null if there is none.
     */
    private static ProviderContext dispatchExitConfirmation(Sequencer sequencer) {
        Dispatcher dispatcher = new ParentChainDispatcher();
        ExitConfirmationResult result = new ExitConfirmationResult(AttributeKey.EXIT_CONFIRMATION, Boolean.TRUE);
        // The result is read only after dispatch has run from the current item's provider context.
        dispatcher.dispatch(sequencer.getCurrentItem().getProviderContext(), result);

        return result.getResult();
    }
}
