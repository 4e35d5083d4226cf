/*
 * Runs one item selection session over a shared geck Context. Callers add one or more sections of
 * content nodes, load constraint XML once and set how many items to pick, then ask for the chosen
 * nodes of each section. addItems turns each section into Item objects through ItemBuilder and
 * links enemy groups across everything added so far, while setLoftSettings passes the constraints
 * to the Context. The first getItems call registers each section's eligible items, marks items
 * whose identity came from the content mask as previously seen, validates the constraints and runs
 * the seeded selection; later calls reuse that result and only filter the requested section.
 */
package vue.exam.driver.control.providers.loft;

import com.vue.exam.geck.Context;
import com.vue.exam.geck.ContextFactory;
import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.EligibilityFilter;
import com.vue.exam.geck.item.EnemyItemsFilter;
import com.vue.exam.geck.item.Item;
import com.vue.exam.geck.message.DefaultMessageHandler;
import com.vue.exam.geck.message.MessageHandler;
import com.vue.exam.geck.message.ParseMessage;
import com.vue.exam.geck.message.Priority;
import com.vue.exam.geck.message.ValidationMessage;
import com.vue.exam.geck.validation.ConstraintValidator;
import com.vue.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.ContentMaskEntry;
import vue.exam.driver.control.providers.ProviderContext;

public class ItemSelector implements LoftSession {

    private static final Logger LOG = Logger.getLogger(ItemSelector.class);
    private static final boolean DEBUG_ENABLED = false;

    /**
     * Receives the items, constraints, random source and eligibility filter, and answers every
     * constraint query below, so the order in which methods touch it matters.
     */
    private final Context context;

    /**
     * Attached in the constructor and detached in the finally block of the selection step, so
     * messages raised after selection are no longer routed here.
     */
    private final MessageHandler messageHandler;
    private final ResourceContainer resourceContainer;

    /**
     * Zero means not set, and checkConfigured rejects it; no other range check is made here.
     */
    private int selectionNumber;
    private boolean constraintsLoaded;
    private boolean itemsAdded;
    /**
     * Set only after a selection attempt that passed validation, so selection runs at most once;
     * filterContent refuses to run while it is false.
     */
    private boolean selectionDone;
    /**
     * Null until the first successful getItems, then either an unmodifiable view of the Context's
     * result or an empty list.
     */
    private List<Item> selectedItems;
    private final long seed;
    private final EligibilityFilter eligibilityFilter = new EnemyItemsFilter();
    private final String sourceId;
    /**
     * Keyed by ProviderContext, so adding the same context again replaces its node list, while the
     * Items built earlier stay in items.
     */
    private Map<ProviderContext, List<ContentNode>> sectionContents = new HashMap<ProviderContext, List<ContentNode>>();
    /**
     * Accumulates Items from every addItems call; as a set it merges Items that are equal.
     */
    private Set<Item> items = new HashSet<Item>();
    private final Map<String, List<String>> itemGroups = new HashMap<String, List<String>>();
    /**
     * Identities taken from the content mask, which the selection step marks as previously seen.
     */
    private List<String> seenIdentities;

    /**
     * Each method copies this into a local and takes other branches when it is nonzero; the
     * comments below describe the zero case.
     */
    public static int guardCounter;

    /**
     * Checks every argument, then wires the Context: the random source and eligibility filter go
     * in now, while the seed is kept for the later select call.
     */
    public ItemSelector(final Random random, final long seed, final String sourceId, final ResourceContainer resourceContainer) {

        int maskingFlag = ItemSelector.guardCounter;

        Validator.notNull(messageTable[21], random);
        Validator.notNull(messageTable[23], seed);
        Validator.notEmpty(messageTable[22], sourceId);
        Validator.notNull(messageTable[20], resourceContainer);
        this.seed = seed;
        messageHandler = new DefaultMessageHandler();
        this.sourceId = sourceId;
        this.resourceContainer = resourceContainer;
        context = ContextFactory.makeContext();
        context.addMessageHandler(messageHandler);
        context.setRandom(random).setEligibilityFilter(eligibilityFilter);
        seenIdentities = new ArrayList<String>();
        if (maskingFlag != 0) {
            Event.counter++;
        }
    }

    /**
     * Copies the identity of each mask entry into seenIdentities, so later changes to the mask do
     * not affect this session.
     */
    public ItemSelector(final Random random, final long seed, final String sourceId, final ContentMask contentMask, final ResourceContainer resourceContainer) {

        this(random, seed, sourceId, resourceContainer);
        int maskingFlag = ItemSelector.guardCounter;
        final List<ContentMaskEntry> maskEntries = contentMask.getEntries();
        for (final ContentMaskEntry piece : maskEntries) {
            seenIdentities.add(piece.getIdentity());
            if (maskingFlag != 0) {
                break;
            }
        }
    }

    /**
     * Builds Items for the section with that section's MetadataStore and merges the builder's item
     * links into itemGroups. Sections added after selection has run do not change the cached
     * result.
     */
    @Override
    public LoftSession addItems(final ProviderContext providerContext, final List<ContentNode> section) {

        Validator.notNull(messageTable[8], providerContext);
        Validator.notEmpty(messageTable[14], section);
        sectionContents.put(providerContext, section);
        final ItemBuilder builder = new ItemBuilder(sourceId, providerContext.getProvider(MetadataStore.class), section, eligibilityFilter);
        items.addAll(builder.buildItems());
        getItemGroups().putAll(builder.getItemLinks());
        itemsAdded = true;
        // Runs over the whole accumulated set each time, so a group whose members arrive in
        // different sections gets linked once the later section is added.
        ItemBuilder.linkEnemies(items, getItemGroups());
        return this;
    }

    @Override
    public LoftSession setSelectionNumber(final int selectionNumber) {

        this.selectionNumber = selectionNumber;
        return this;
    }

    /**
     * Checks the setup in the order items, constraints, selection number, and records only the
     * first missing step before throwing. Example: items added but no constraints loaded gives one
     * message about the constraints, even if the selection number is also zero.
     */
    private void checkConfigured() throws IllegalStateException {

        int maskingFlag = ItemSelector.guardCounter;
        final StringBuilder sb = new StringBuilder();
        checks: {
            if (!itemsAdded) {
                sb.append(messageTable[2]);
                if (maskingFlag == 0) {
                    break checks;
                }
            }
            if (!constraintsLoaded) {
                sb.append(messageTable[0]);
                if (maskingFlag == 0) {
                    break checks;
                }
            }
            if (selectionNumber == 0) {
                sb.append(messageTable[1]);
            }
        }
        if (sb.length() > 0) {
            throw new IllegalStateException(messageTable[3] + sb);
        }
    }

    /**
     * The first call does the whole selection for all sections; every call then returns only the
     * selected nodes that belong to the given section.
     */
    @Override
    public List<ContentNode> getItems(final ProviderContext providerContext) {

        int maskingFlag = ItemSelector.guardCounter;
        Validator.notNull(messageTable[8], providerContext);
        checkConfigured();
        if (!selectionDone) {
            // register the eligible items of every section and collect those
            // whose identity was already seen
            final Set<Item> previouslySeenItems = new HashSet<Item>();
            final Iterator<ProviderContext> iter = sectionContents.keySet().iterator();
            while (iter.hasNext()) {
                final ProviderContext pContext = iter.next();
                // Eligibility is decided separately for each section by its own ContentFilter, and
                // only those Items are registered with the Context.
                final Set<Item> eligibleItems = collectEligibleItems(pContext);
                context.addItems(eligibleItems);
                final Iterator<Item> eItr = eligibleItems.iterator();
                if (maskingFlag != 0) {
                    return filterContent((List<ContentNode>) (List) eItr, selectedItems);
                }
                while (eItr.hasNext()) {
                    final Item item = eItr.next();
                    final String identity = item.getIdentity();
                    if (seenIdentities.contains(identity)) {
                        previouslySeenItems.add(item);
                    }
                }
            }
            // The selection number and the previously seen set are given to the Context before
            // makeFixed, and makeFixed runs before validation and selection.
            context.setSelectionNumber(selectionNumber);
            context.setInitialPreviouslySeenItems(previouslySeenItems);
            LOG.info(messageTable[7]);
            context.makeFixed();
            LOG.info(messageTable[6]);
            // Throws on parse errors or error-level messages before the try block, so the handler
            // stays attached and selectionDone stays false; a later call repeats the whole step,
            // adding the items to the Context again.
            validateConstraints();
            try {
                LOG.info(messageTable[9]);
                final List<Item> result = context.select(seed);
                // A null result is logged and replaced with an empty list, so callers get empty
                // sections rather than null.
                if ((result == null) || (maskingFlag != 0)) {
                    LOG.error(messageTable[10]);
                    selectedItems = Collections.emptyList();
                } else {
                    selectedItems = Collections.unmodifiableList(result);
                }
            } catch (final Exception e) {
                throw new RuntimeException(e);
            } finally {
                // Runs whether select succeeds or throws, so a failed selection also detaches the
                // handler.
                context.removeMessageHandler(messageHandler);
            }
            selectionDone = true;
        }
        // A providerContext never passed to addItems yields null here, which filterContent rejects
        // through Validator.notNull.
        final List<ContentNode> section = sectionContents.get(providerContext);
        return filterContent(section, selectedItems);
    }

    /**
     * Compares each eligible node's name from ItemBuilder.getNodeName with the identity of every
     * accumulated Item, costing nodes times items comparisons, and returns the Items that match.
     */
    private Set<Item> collectEligibleItems(final ProviderContext pContext) {

        int maskingFlag = ItemSelector.guardCounter;
        final ContentFilter contentFilter = pContext.getProvider(ContentFilter.class);
        final Set<Item> enemies = new HashSet<Item>();
        final List<ContentNode> filteredContent = contentFilter.selectEligible(pContext.getContentNode(), Eligibility.LENIENT);
        final Iterator<ContentNode> iter = filteredContent.iterator();
        while (iter.hasNext()) {
            final ContentNode node = iter.next();
            final String tCnId = ItemBuilder.getNodeName(node);
            final Iterator<Item> iitr = items.iterator();
            while (iitr.hasNext()) {
                final Item item = iitr.next();
                final boolean matches = tCnId.equals(item.getIdentity());
                if (maskingFlag != 0) {
                    break;
                }
                if (matches) {
                    enemies.add(item);
                }
            }
            if (maskingFlag != 0) {
                return enemies;
            }
        }
        return enemies;
    }

    /**
     * Output follows the selection order, not the section order, and Items from other sections
     * match nothing. Example: selected [B, A] against section [A, B, C] gives [B, A].
     */
    private List<ContentNode> filterContent(final List<ContentNode> items, final List<Item> filter) {

        int maskingFlag = ItemSelector.guardCounter;
        checkConfigured();
        if (!selectionDone) {
            throw new IllegalStateException(messageTable[12]);
        }
        Validator.notNull(messageTable[13], items);
        Validator.notNull(messageTable[11], filter);
        final List<ContentNode> result = new LinkedList<ContentNode>();
        final Iterator<Item> iter = filter.iterator();
        while (iter.hasNext()) {
            final Item item = iter.next();
            final Iterator<ContentNode> iitr = items.iterator();
            while (iitr.hasNext()) {
                final ContentNode node = iitr.next();
                final boolean matches = item.getIdentity().equals(ItemBuilder.getNodeName(node));
                if (maskingFlag != 0) {
                    break;
                }
                if (matches) {
                    result.add(node);
                }
            }
            if (maskingFlag != 0) {
                return result;
            }
        }
        return result;
    }

    /**
     * Parse errors are logged one by one and end with a RuntimeException whose text comes from the
     * resource container. Otherwise each message is logged at a level chosen through
     * PriorityOrdinalMap, with FATAL and ERROR counted as errors. Example: two warnings and one
     * error give errorCount 1, so it throws.
     */
    private void reportValidation(final ConstraintValidator validator) {

        int maskingFlag = ItemSelector.guardCounter;
        if (validator.parseErrorsEncountered()) {
            final List<ParseMessage> parseMessages = (List) validator.getParsingMessages();
            final Iterator<ParseMessage> piter = parseMessages.iterator();
            while (piter.hasNext()) {
                LOG.error(piter.next().toString());
                if (maskingFlag != 0) {
                    break;
                }
            }
            final String sWarn = messageTable[16];
            LOG.error(messageTable[16]);
            final String text = resourceContainer.getMessageResource(messageTable[17], messageTable[19]).getText();
            throw new RuntimeException(text);
        }
        int errorCount = 0;
        int status;
        final List<ValidationMessage> vitems = validator.getValidationMessages();
        final Iterator<ValidationMessage> viter = vitems.iterator();
        while (true) {
            if (!viter.hasNext()) {
                status = errorCount;
                break;
            }
            final ValidationMessage valItem = viter.next();
            final Priority priority = valItem.getPriority();
            // While looping, status holds the switch code; only when the iterator is exhausted is
            // it overwritten with errorCount.
            status = PriorityOrdinalMap.priorityIndex[priority.ordinal()];
            if (maskingFlag != 0) {
                break;
            }
            switch (status) {
                case 1: {
                    LOG.debug(valItem.getText());
                    break;
                }
                case 2: {
                    LOG.fatal(valItem.getText());
                    errorCount++;
                    break;
                }
                case 3: {
                    LOG.error(valItem.getText());
                    errorCount++;
                    break;
                }
                case 4: {
                    LOG.info(valItem.getText());
                    break;
                }
                case 5: {
                    LOG.info(valItem.getText());
                    break;
                }
                case 6: {
                    LOG.warn(valItem.getText());
                    break;
                }
                // A Priority with no entry in PriorityOrdinalMap maps to 0 and lands here.
                default: {
                    throw new IllegalArgumentException(String.format(messageTable[15], priority));
                }
            }
        }
        // Here status equals errorCount, so any FATAL or ERROR message stops the session.
        if (status > 0)
            throw new RuntimeException(String.format(messageTable[18], errorCount));
    }

    /**
     * sanityCheck must run first so that reportValidation reads the messages it produced.
     */
    private void validateConstraints() {

        checkConfigured();
        final ConstraintValidator contextQuery = context.getContextQuery().getValidator();
        contextQuery.sanityCheck();
        reportValidation(contextQuery);
    }

    /**
     * Allowed only once per session; the XML is turned into bytes with the platform default
     * charset before the Context parses it.
     */
    @Override
    public LoftSession setLoftSettings(final String xml) {

        if (constraintsLoaded)
            throw new IllegalStateException(messageTable[5]);
        Validator.notEmpty(messageTable[4], xml);
        context.setConstraints(new ByteArrayInputStream(xml.getBytes()));
        this.constraintsLoaded = true;
        return this;
    }

    /**
     * Registers every accumulated Item, not only the eligible ones, and calls makeFixed on the
     * same Context that getItems later uses. Calling it first means getItems adds Items and calls
     * makeFixed a second time.
     */
    @Override
    public ConstraintValidator getConstraintValidator(final int severity) {

        context.addItems(Collections.unmodifiableSet(items));
        context.setSelectionNumber(selectionNumber);
        context.makeFixed();
        final ConstraintValidator contextQuery = context.getContextQuery().getValidator();
        contextQuery.performValidations(severity);
        return contextQuery;
    }

    @Override
    public List<StatisticalConstraint> getConstraints() {

        return context.getContextQuery().getStatisticalConstraints();
    }

    @Override
    public ContentAreaConstraints getContentAreaConstraints2() {

        return context.getContextQuery().getContentAreaConstraints();
    }

    /**
     * Null until getItems has run a selection.
     */
    @Override
    public List<Item> getSelectedItems() {

        return selectedItems;
    }

    /**
     * True once constraints are loaded, whether or not items were added or selection has run.
     */
    @Override
    public boolean isComplete() {

        return constraintsLoaded;
    }

    @Override
    public boolean hasLoftSettings(final String contentAreaName) {

        return context.isInOrderingConstraint(contentAreaName);
    }

    /**
     * Returns the live map, which addItems fills and passes to ItemBuilder.linkEnemies.
     */
    Map<String, List<String>> getItemGroups() {

        return itemGroups;
    }

    /**
     * Indexed by position in the checks, log calls and exceptions above; it is filled once at
     * class load, with each string interned.
     */
    private static final String[] messageTable;
    static {
        // strings are stored XOR-encoded with a five-value repeating key
        final String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        final String[] strs = new String[24];
        // XOR with the same key is its own inverse, so each character is restored by applying that
        // position's key once.
        for (int idx = 0; idx < strs.length; idx++) {
            final char[] chs = encoded[idx].toCharArray();
            for (int i = 0; i < chs.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 73;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chs[i] = (char) (chs[i] ^ key);
            }
            strs[idx] = new String(chs).intern();
        }
        messageTable = strs;
    }
}
