package vue.exam.driver.control.providers.eligibility;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * EligibilityResolver determines the eligibility of the content nodes within
 * the hierarchy held by its registry.
 */
public final class EligibilityResolver implements EligibilityEvaluator {

    /**
     * Encoded message texts, decoded once when the class is loaded.
     */
    private static final String[] strings;

    // decode message texts
    // ------------------------------------------------------------------------

    static {
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        strings = new String[encoded.length];
        for (int ii = 0; ii < encoded.length; ii++) {
            final char[] cs = encoded[ii].toCharArray();
            for (int jj = 0; jj < cs.length; jj++) {
                final int key;
                switch (jj % 5) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 108;
                        break;
                }
                cs[jj] = (char) (cs[jj] ^ key);
            }
            strings[ii] = new String(cs).intern();
        }
    }

    /**
     * Logging category.
     */
    private static final Category log;

    // initialize logging
    // ------------------------------------------------------------------------

    static {
        log = Logger.getLogger(EligibilityResolver.class);
    }

    /**
     * Orders eligibility nodes by their eligibility.
     */
    private static final Comparator<EligibilityNode> comparator;

    // initialize sorting
    // ------------------------------------------------------------------------

    static {
        comparator = new EligibilityComparator();
    }

    /**
     * Registry used to access the internal eligibility hierarchy.
     */
    private final EligibilityRegistry store;

    /**
     * Flag set as true once {@code initialize} has been called.
     */
    private boolean initialized;

    /**
     * Protects the resolve method when traversing the registered hierarchy of
     * nodes.
     */
    private final Set<EligibilityNode> visited;

    /**
     * Constructor.
     * <p>
     * Constructs an eligibility resolver instance using the given registry to
     * abstract the data structures representing the eligibility hierarchy.
     *
     * @param r hierarchy abstraction
     */
    public EligibilityResolver(final EligibilityRegistry r) {
        super();

        visited = new HashSet<EligibilityNode>();

        Validator.notNull(strings[15], r);
        store = r;
    }

    // EligibilityEvaluator interface
    // ------------------------------------------------------------------------

    /**
     * Hook called when a node is presented.
     * <p>
     * Unless the registry already reports the node as presented, item nodes
     * with references are passed to the registry and the hierarchy is
     * refreshed.
     *
     * @param node being presented
     * @param context of the respective provider.
     * @throws IllegalArgumentException if either the node or context is null.
     */
    @Override
    public void present(final ContentNode node, final ProviderContext context) {
        ensureInitialized();

        if (node == null) {
            throw new IllegalArgumentException(strings[5]);
        }

        if (context == null) {
            throw new IllegalArgumentException(strings[6]);
        }

        if (!store.isExcluded(node)) {
            if (EligibilityRegistryImpl.isItemNode(node) && store.isExposureControlled(node)) {
                store.excludeNode(node);
            }
            refresh();
        }
    }

    /**
     * Hook called when an item for which eligibility is evaluated has been
     * selected.
     * <p>
     * Unless the node is already marked as selected, the selection is recorded
     * and the node's exclusions are applied to the given context.
     *
     * @param node associated with the selected item
     * @param context for the respective provider.
     * @throws IllegalArgumentException if either the node or context is null.
     */
    @Override
    public void select(final ContentNode node, final ProviderContext context) {
        ensureInitialized();

        if (node == null) {
            throw new IllegalArgumentException(strings[5]);
        }

        if (context == null) {
            throw new IllegalArgumentException(strings[6]);
        }

        // apply exclusions to the attached eligibility data
        final String name;
        final String guid;
        {
            name = node.getContentName();

            final UUID uid;
            {
                uid = store.getRevisionGuid(node);
            }
            guid = (uid == null ? null : uid.toString().toUpperCase());
        }

        // exit immediately if the exclusion exists
        {
            final EligibilityState state = store.findExclusion(name, guid);
            if (state.getExclusions().contains(Exclusion.SELECTED)) {
                return;
            }
        }

        store.addExclusion(name, guid, Exclusion.SELECTED);

        applyToNode(node, context);
    }

    /**
     * Throws an {@code IllegalStateException} if the resolver has not been
     * initialized.
     */
    private void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException(strings[7]);
        }
    }

    /**
     * Records the exclusions and removals of the given mask.
     *
     * @param mask to use as prototype for selections.
     * @throws IllegalStateException if the resolver has already been
     * initialized.
     */
    @Override
    public void initialize(final ContentMask mask) {
        if (initialized) {
            throw new IllegalStateException(strings[12]);
        }

        Validator.notNull(strings[10], mask);

        // collect all the exclusions and interdependencies
        {
            ContentMaskEntry entry = null;
            EligibilityNode node = null;

            Iterator<?> ii;

            // process exclusions
            for (ii = mask.getEntries().iterator(); ii.hasNext();) {
                entry = (ContentMaskEntry) ii.next();
                node = store.findNode(entry.getName(), null);

                // exclusions of unknown names are recorded without a guid
                if (node != null) {
                    store.addExclusion(entry.getName(), node.getGuid(),
                                       entry.getExclusion());
                } else {
                    log.warn(strings[9] + entry.getName() + strings[13]);
                    store.addExclusion(entry.getName(), null,
                                       entry.getExclusion());
                }
            }

            // process removals
            for (ii = mask.getRemovals().iterator(); ii.hasNext();) {
                entry = (ContentMaskEntry) ii.next();
                node = store.findNode(entry.getName(), null);

                if (node != null) {
                    store.registerExclusion(node);
                } else {
                    log.warn(strings[8] + entry.getName() + strings[11]);
                }
            }
        }

        initialized = true;
    }

    /**
     * Returns the eligibility of the assessment item or hierarchical node
     * associated with the given {@code ContentNode} instance.
     * <p>
     * Throws an unchecked <i>NoSuchElementException</i> if the node cannot be
     * successfully matched.
     *
     * @param node to lookup
     * @return eligibility of the node.
     * @throws IllegalArgumentException if the given node is null.
     */
    @Override
    public Eligibility getEligibility(final ContentNode node) {
        ensureInitialized();

        if (node == null) {
            throw new IllegalArgumentException(strings[4]);
        }

        final EligibilityNode entry = store.findNodeByKey(node.getContentKey());
        if (entry == null) {
            throw new NoSuchElementException(strings[17] + node
                    .getContentName() + strings[16] + node.getContentType() +
                                                     strings[18]);
        }

        return entry.getEligibility();
    }

    /**
     * List all children below a given eligibility rank.
     *
     * @param node associated with the parent to query.
     * @param e to compare.
     * @return child nodes matching the selection criterion.
     * @throws IllegalArgumentException if the given node or eligibility is
     * null.
     * @throws NoSuchElementException if the given node does not exist.
     *
     */
    @Override
    public List<ContentNode> getChildrenBelowRank(final ContentNode node,
                                                  final Eligibility e) {
        ensureInitialized();

        if (node == null) {
            throw new IllegalArgumentException(strings[4]);
        }

        if (e == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        if (store.getNode(node.getContentKey()) == null) {
            throw new NoSuchElementException(strings[3] + node
                    .getContentName() + strings[0] + node.getContentType() +
                                                     strings[1]);
        }

        final List<ContentNode> output = new ArrayList<ContentNode>(node
                .childCount());

        final List<? extends ContentNode> children = node.getChildren();
        for (final ContentNode child : children) {
            if (store.findNodeByKey(child.getContentKey()).getEligibility()
                    .getRank() < e.getRank()) {
                output.add(child);
            }
        }
        return output;
    }

    /**
     * Applies the exclusions of the given node, and for item nodes those of
     * the referenced keys, to the context and refreshes the hierarchy.
     *
     * @param node to be restricted based upon the composite state.
     * @param context to mutate based on results of mapping constraints applied
     * by the resolver.
     */
    @Override
    public void applyToNode(final ContentNode node,
                            final ProviderContext context) {
        ensureInitialized();

        // apply any exclusions
        store.applyExclusions(node.getContentKey(), context);

        if (EligibilityRegistryImpl.isItemNode(node)) {

            // locate the node referenced by the given node
            final ContentNode referenced = store.resolveReference(node);

            // apply exclusions to the keys referenced from the node
            final ContentKey[] references = store.getReferencedItemKeys(node,
                                                                        referenced);

            for (final ContentKey key : references) {
                store.applyExclusions(key, context);
            }
        }

        refresh();
    }

    /**
     * Returns the map of item names to selections held by the registry.
     */
    @Override
    public Map<String, String> getSelections() {
        ensureInitialized();
        return store.getExclusions();
    }

    /**
     * Determines if the caller has initialized the resolver.
     */
    @Override
    public boolean isInitialized() {
        return initialized;
    }

    // refresh state
    // ------------------------------------------------------------------------

    /**
     * Triggers a resolution of the eligibility rules for the entire hierarchy
     * starting at the root.
     */
    private void refresh() {
        resolveFrom(store.getRoot());
    }

    /**
     * Resolves state for the given entry.
     */
    private void resolveFrom(final EligibilityNode entry) {
        resolve(entry);
        visited.clear();
    }

    /**
     * Guarded recursive method that resolves state, children first.
     */
    private void resolve(final EligibilityNode entry) {
        if (!visited.add(entry)) {
            return;
        }

        for (final EligibilityNode child : entry.getChildren()) {
            resolve(child);
        }

        reconcile(entry);
    }

    // provider events
    // ------------------------------------------------------------------------

    /**
     * Binds the given context to the node unless it is already bound, then
     * resolves state from the bound entry.
     *
     * @param context to include.
     * @param node to associated with the given context
     * @throws IllegalArgumentException if either the context or node is null.
     */
    @Override
    public void includeProvider(final ProviderContext context,
                                final ContentNode node) {
        ensureInitialized();

        if (context == null) {
            throw new IllegalArgumentException(strings[6]);
        }

        if (node == null) {
            throw new IllegalArgumentException(strings[14]);
        }

        if (!store.isBound(context)) {
            final EligibilityNode entry = store.bind(context, node);
            resolveFrom(entry);
        }
    }

    /**
     * Attaches the given context to the node through the registry and
     * resolves state from the returned entry.
     *
     * @param context to exclude.
     * @throws IllegalArgumentException if either the context or node is null.
     */
    @Override
    public void excludeProvider(final ProviderContext context,
                                final ContentNode node) {
        ensureInitialized();

        if (context == null) {
            throw new IllegalArgumentException(strings[6]);
        }

        if (node == null) {
            throw new IllegalArgumentException(strings[19]);
        }

        resolveFrom(store.attach(context, node));
    }

    /**
     * Static method used by {@link #reconcile(EligibilityNode)} that walks
     * from the given eligibility along {@code next()} to the first one that
     * accepts the exclusions, or the last one reached otherwise.
     *
     * @param e to test
     * @param exclude list of exclusions to be applied in determining
     * eligibility.
     * @return eligibility of the node.
     */
    private static Eligibility findAccepting(final Eligibility e,
                                      final Set<Exclusion> exclude) {
        Eligibility head = Eligibility.NONE;

        Eligibility current = e;
        while (current != null) {
            head = current;
            if (current.accepts(exclude)) {
                break;
            }
            current = current.next();
        }

        return head;
    }

    /**
     * Resolves the eligibility of the specified entry based on its exclusions
     * and the state of the hierarchy.
     */
    private void reconcile(final EligibilityNode entry) {
        if (entry.equals(store.getRoot())) {
            return;
        }

        if (!entry.getEligibility().isEligible()) {
            return;
        }

        /*
         * Note: the original eligibility state has been retained for tracking
         * and logging purposes ONLY.
         */
        final Eligibility origEligibility = entry.getEligibility();

        // retrieve the exclusions for the given node
        final Set<Exclusion> exclude;
        {
            final EligibilityState state = store.findExclusion(entry.getName(),
                                                               entry.getGuid());
            exclude = state.getExclusions();
        }

        /*
         * Available nodes take the first eligibility accepting their
         * exclusions; other nodes depend only on being selected.
         */
        if (entry.isAvailable()) {
            entry.setEligibility(findAccepting(entry.getEligibility(), exclude));
        } else {
            entry.setEligibility((exclude.contains(Exclusion.SELECTED) ? Eligibility.NONE : Eligibility.STRICT));
        }

        final StringBuilder builder = new StringBuilder();

        boolean changed = false;

        /*
         * Derive the eligibility of items from their referenced nodes and of
         * limited nodes from their children.
         */
        if (entry.getEligibility().isEligible()) {
            if (entry.isItem()) {
                /*
                 * While the result is still eligible, take the greatest
                 * eligibility accepted by any of the referenced nodes.
                 */

                final ContentKey[] references = store.getItemKeys(entry.getKey());

                EligibilityNode source = entry;

                EligibilityState state = store.findExclusion(entry.getName(),
                                                             entry.getGuid());

                Eligibility max = entry.getEligibility();

                for (int ii = 0, kk = references.length;
                     ii < kk && max.isEligible();
                     ii++) {

                    final EligibilityNode referenced = store.getNode(references[ii]);

                    final EligibilityState referencedState = store.findExclusion(referenced.getName(),
                                             referenced.getGuid());

                    final Eligibility sub =
                            (findAccepting(Eligibility.STRICT, referencedState.
                                           getExclusions()));

                    if (sub.compareTo(max) > 0) {
                        source = referenced;
                        state = referencedState;
                        max = sub;
                    }
                }

                if (!entry.getEligibility().equals(max)) {
                    builder.setLength(0);
                    builder.append(strings[27]);

                    builder.append(entry.getName());
                    builder.append(strings[28]);

                    builder.append(entry.getEligibility());

                    builder.append(strings[30]);

                    builder.append(max);

                    builder.append(strings[20]);

                    builder.append(source.getName());

                    builder.append(strings[23]);

                    builder.append(state.getExclusions());

                    builder.append(strings[1]);

                    log.info(builder.toString());

                    entry.setEligibility(max);
                    changed = true;
                }
            } else if (entry.isLimited()) {
                /*
                 * Limited nodes take the eligibility of the child found at
                 * the max select position of the sorted children.
                 */

                // copy and sort the child entries
                final EligibilityNode[] nodes = new EligibilityNode[entry
                        .getChildren().length];
                System.arraycopy(entry.getChildren(), 0, nodes, 0, entry
                        .getChildren().
                        length);

                final List<EligibilityNode> sorted =
                        new ArrayList<EligibilityNode>(Arrays.asList(nodes));
                Collections.sort(sorted, comparator);

                // extract the appropriate element
                final EligibilityNode target = sorted
                        .get(Math.min(sorted.size(), entry
                                .getMaxSelectCount()) - 1);

                final Eligibility eligibility = target.getEligibility();
                 if (!entry.getEligibility().equals(eligibility)) {
                    final EligibilityState state = store.findExclusion(target
                            .getName(),
                            target
                            .getGuid());

                    builder.setLength(0);
                    builder.append(strings[21]);

                    builder.append(entry.getName());
                    builder.append(strings[28]);

                    builder.append(entry.getEligibility());

                    builder.append(strings[30]);

                    builder.append(eligibility);

                    builder.append(strings[24]);

                    builder.append(target.getName());

                    builder.append(strings[23]);

                    builder.append(state.getExclusions());

                    builder.append(strings[1]);

                    log.info(builder.toString());

                    entry.setEligibility(eligibility);
                    changed = true;
                }
            }
        }

        /*
         * If the eligibility of the entry changed only through its own
         * exclusions, log the change as info.
         */
        if (!entry.getEligibility().equals(origEligibility) && !changed) {
            builder.setLength(0);

            builder.append(entry.isItem() ? strings[29] :
                           strings[25]);

            builder.append(strings[26]);

            builder.append(entry.getName());

            builder.append(strings[28]);

            builder.append(origEligibility);

            builder.append(strings[30]);

            builder.append(entry.getEligibility());

            builder.append(strings[22]);

            builder.append(exclude);

            builder.append('.');

            log.info(builder.toString());
        }
    }
}
