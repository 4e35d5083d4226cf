/*
 * Turns a content node's evaluator definitions into evaluation bindings and answers variable
 * lookups and journal-based counts for the sequencing layer. The caller must construct it with a
 * session and bean factory, call setNode and setContext, then call initialize, which runs load
 * once; after that the setters throw and the lookup methods work. load creates one evaluator bean
 * per evaluator node and wraps it in a binding that maps engine variable names to aliases with
 * optional bounds. Variable queries go through those bindings. Counting queries rescan the session
 * journal, keeping only entries whose item metadata carries this provider's name.
 */
package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.evaluation.EvaluationBinding;
import vue.exam.driver.control.providers.evaluation.Evaluator;
import vue.exam.driver.control.providers.evaluation.JournalSource;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.SequencerStack;

public final class EvaluationVariableProvider implements ConditionContext, JournalSource {

    /**
     * Holds one binding per evaluator node, filled by load in node order. findBindingFor takes the
     * first match, so this order decides which evaluator wins when two bindings accept the same
     * name.
     */
    private final Collection<EvaluationBinding> bindings = new ArrayList<EvaluationBinding>();
    /**
     * Set only by load, and only when the node has at least one evaluator node; isActive reports
     * it.
     */
    private boolean hasEvaluators;
    private ContentNode node;
    private ProviderContext context;
    /**
     * Taken from the node during load. Journal entries are filtered by this value, and log and
     * exception text includes it.
     */
    private String name;
    /**
     * Falls back to EMPTY when the node has no title attribute, so getTitle does not return null
     * after load.
     */
    private String title;
    /**
     * Gates the two phases: the setters need it false, and the lookup methods that call
     * checkInitialized need it true.
     */
    private boolean initialized;
    private final SecondaryBeanFactory beanFactory;
    private final SequencerStack session;

    private static final Category LOG = Logger.getLogger(EvaluationVariableProvider.class);

    private static final String EMPTY = "";

    // Metadata key under which the provider names of a journal entry are stored.
    private static final String METADATA_KEY;

    /**
     * Every throw and log call picks its text by array index, so reordering these entries changes
     * which message each error shows.
     */
    private static final String[] MESSAGES;

    static {
        // Runs once when the class loads, so decode never runs per call.
        METADATA_KEY = decode("");
        MESSAGES = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode("")
        };
    }

    // Decodes an XOR-masked message string.
    private static String decode(final String encoded) {
        // toCharArray returns a new array, so the argument string is left unchanged.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            // The key cycles through five values by position; for example, index 7 gives 7 % 5 =
            // 2, so that char is combined with 57.
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 60;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this step twice gives back the
            // input char.
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Only the long-lived collaborators are taken here; the node and context come later through
     * the setters.
     */
    public EvaluationVariableProvider(final SequencerStack session, final SecondaryBeanFactory beanFactory) {
        if (session == null) {
            throw new IllegalArgumentException(MESSAGES[10]);
        }
        if (beanFactory == null) {
            throw new IllegalArgumentException(MESSAGES[9]);
        }
        this.session = session;
        this.beanFactory = beanFactory;
    }

    /**
     * Repeated calls do nothing. initialized is set before load, so if load throws, the provider
     * is still marked initialized with only the bindings built so far, and the setters then refuse
     * changes.
     */
    public void initialize() {
        if (!initialized) {
            if (context == null) {
                throw new IllegalStateException(MESSAGES[16]);
            }
            if (node == null) {
                throw new IllegalStateException(MESSAGES[15]);
            }
            initialized = true;
            load();
        }
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(MESSAGES[8]);
        }
    }

    private void checkNotInitialized() {
        if (initialized) {
            throw new IllegalStateException(MESSAGES[5]);
        }
    }

    /**
     * Rejects null and any change after initialize, and returns this so the call can be chained
     * with setContext.
     */
    public EvaluationVariableProvider setNode(final ContentNode node) {
        if (node == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        checkNotInitialized();
        this.node = node;
        return this;
    }

    public EvaluationVariableProvider setContext(final ProviderContext context) {
        if (context == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        checkNotInitialized();
        this.context = context;
        return this;
    }

    /**
     * Scans linearly; a binding matches when it returns a non-null engine name for the given name.
     * It returns null when nothing matches, and callers turn that into an exception or a false
     * result.
     */
    private EvaluationBinding findBindingFor(final String qualifiedName) {
        EvaluationBinding result = null;
        for (final EvaluationBinding b : bindings) {
            final String name = b.getEngineName(qualifiedName);
            if (name != null) {
                result = b;
                break;
            }
        }
        return result;
    }

    @Override
    public Variable findVariable(final String variableKey) {
        // Passes a null input, so the evaluator runs without caller-supplied data.
        return resolveVariable(variableKey, null);
    }

    @Override
    public Variable resolveVariable(final String qualifiedName, final EvaluationInput input) {
        checkInitialized();
        if (qualifiedName == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        // The first token is the bound base name, and any further tokens name nested
        // sub-variables.
        final StringTokenizer tk = new StringTokenizer(qualifiedName, "");
        final String baseQualifiedName = tk.nextToken();
        final EvaluationBinding binding = findBindingFor(baseQualifiedName);
        if (binding == null) {
            throw new IllegalArgumentException(MESSAGES[4] + qualifiedName);
        }

        // Evaluates under the engine's own variable name, then copies the result under the
        // caller's base name so the returned variable carries the alias.
        Variable baseVar =
                binding.getEvaluator().evaluate(binding.getEngineName(baseQualifiedName), input).copy(baseQualifiedName);

        // Bounds exist only for names declared as outcome variables; leftover names come back
        // unconverted.
        final VariableBounds bounds = binding.getBounds(baseQualifiedName);
        if (bounds != null) {
            baseVar = bounds.convert(baseVar);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(MESSAGES[2] + name + MESSAGES[3] + baseVar);
        }

        // Each extra token descends one level; a name with three tokens evaluates the base and
        // then descends twice. A missing level raises the same exception as an unbound base name.
        while (tk.hasMoreTokens()) {
            baseVar = baseVar.getSubVariable(tk.nextToken());
            if (baseVar == null) {
                throw new IllegalArgumentException(MESSAGES[4] + qualifiedName);
            }
        }

        return baseVar;
    }

    /**
     * Gathers every evaluator variable under its alias, skips those toAliasVariable maps to null,
     * and applies the bounds stored for the alias. Because the result is a HashSet, variables that
     * are equal collapse to one.
     */
    @Override
    public Set<Variable> getVariables() {
        checkInitialized();
        final Set<Variable> results = new HashSet<Variable>();
		for (final EvaluationBinding binding : bindings) {
			for (final Variable evaluatorVar : binding.getEvaluator().getAllVariables()) {
				final Variable bindingVar = binding.toAliasVariable(evaluatorVar);
				if (bindingVar != null) {
					final VariableBounds bounds = binding.getBounds(bindingVar.getName());
					final Variable convertedVar = bounds == null ? bindingVar : bounds.convert(bindingVar);
					LOG.debug(MESSAGES[2] + name + MESSAGES[3] + convertedVar);
					results.add(convertedVar);
				}
			}
        }
        return results;
    }

    @Override
    public Variable getVariable(final String variableKey) {
        return findVariable(variableKey);
    }

    /**
     * Counts entries that were attempted (at least one response model), complete, graded, correct
     * and included.
     */
    @Override
    public int getIndex() {
        int result = 0;
        for (final ItemJournalEntry e : getJournalEntries()) {
            final boolean bAttempted = e.getResponseModels().length != 0;
            if (bAttempted
                    && e.isComplete()
                    && e.isGraded()
                    && e.isCorrect()
                    && e.isIncluded()) {
                ++result;
            }
        }
        return result;
    }

    @Override
    public List<? extends ControlProvider> getProviders(final Class<? extends ControlProvider> type,
            final ServiceProviderFilter filter) {
        throw new UnsupportedOperationException(MESSAGES[6] + name + MESSAGES[7]);
    }

    /**
     * Counts entries with no response models, whatever their other flags.
     */
    @Override
    public int getTotal() {
        int result = 0;
        for (final ItemJournalEntry e : getJournalEntries()) {
            if (e.getResponseModels().length == 0) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Counts attempted, complete, included, non-pending entries that are either ungraded or graded
     * incorrect. For example, a graded correct entry is excluded, while an ungraded one is
     * counted.
     */
    @Override
    public int getDepth() {
        int result = 0;
        for (final ItemJournalEntry e : getJournalEntries()) {
            final boolean bAttempted = e.getResponseModels().length != 0;
            if (bAttempted
                    && e.isComplete()
                    && e.isIncluded()
                    && !e.isPending()
                    && (e.isGraded() && !e.isCorrect() || !e.isGraded())) {
                ++result;
            }
        }
        return result;
    }

    @Override
    public ItemJournalStatus getItemStatus(final ItemJournalEntry entry) {
        throw new UnsupportedOperationException(MESSAGES[6] + name + MESSAGES[7]);
    }

    /**
     * Rebuilt from the session journal on every call, keeping journal order. Entries whose context
     * has no MetadataStore are skipped. An entry is kept when the values stored under METADATA_KEY
     * for its item key include this provider's name. Each counting method calls this method and so
     * rescans the journal.
     */
    @Override
    public ItemJournalEntry[] getJournalEntries() {
        final ItemJournalEntry[] allEntries = session.getJournal().getItemEntries();
        final List<ItemJournalEntry> result = new ArrayList<ItemJournalEntry>(allEntries.length);
        for (final ItemJournalEntry entry : allEntries) {
            final MetadataStore store = entry.getContext().getProvider(MetadataStore.class);
            if (store != null && store.collectValues(entry.getItemReference().getKey(), METADATA_KEY).contains(name)) {
                result.add(entry);
            }
        }
        return result.toArray(new ItemJournalEntry[result.size()]);
    }

    @Override
    public ItemJournalEntry[] getJournalEntries(final boolean includeCurrent) {
        return getJournalEntries();
    }

    /**
     * Reads all metadata for the entry's item key from the store in that entry's own context.
     */
    @Override
    public Map<String, Object> getMetadata(final ItemJournalEntry entry) {
        return entry.getContext().getProvider(MetadataStore.class).getAllMetadata(entry.getItemReference().getKey());
    }

    @Override
    public String getIdentifier() {
        // Reads the node's source, so it depends on setNode having been called.
        return node.getSource();
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String getProviderName() {
        return getLabel();
    }

    @Override
    public ProviderContext getProviderContext() {
        return context;
    }

    /**
     * Counts attempted entries that are included.
     */
    @Override
    public int getOrdinal() {
        int result = 0;
        for (final ItemJournalEntry e : getJournalEntries()) {
            if (e.getResponseModels().length != 0 && e.isIncluded()) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Counts attempted entries that are ungraded, pending and included.
     */
    @Override
    public int getCompletedCount() {
        int result = 0;
        for (final ItemJournalEntry e : getJournalEntries()) {
            if (e.getResponseModels().length != 0 && !e.isGraded() && e.isPending() && e.isIncluded()) {
                ++result;
            }
        }
        return result;
    }

    @Override
    public String getDescription() {
        String result = "";
        // Stops at the first binding whose engine type is adaptive.
        for (final EvaluationBinding binding : bindings) {
            if (binding.getEvaluator().getEngineType().isAdaptive()) {
                result = "";
                return result;
            }
        }
        return result;
    }

    /**
     * Counts entries that are unattempted or excluded. For example, one unattempted entry, one
     * attempted but excluded entry and one attempted and included entry give 2.
     */
    @Override
    public int getLimit() {
        int result = 0;
        for (final ItemJournalEntry e : getJournalEntries()) {
            if (e.getResponseModels().length == 0 || !e.isIncluded()) {
                ++result;
            }
        }
        return result;
    }

    /**
     * Compares item ids with equals against the filtered entries, so a different entry object for
     * the same item still matches.
     */
    @Override
    public boolean hasEntry(final ItemJournalEntry entry) {
        for (final ItemJournalEntry e : getJournalEntries()) {
            if (e.getItemId().equals(entry.getItemId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives one engine type per binding in load order; duplicates are kept.
     */
    @Override
    public List<EvaluationEngineType> getEvaluationEngineTypes() {
        checkInitialized();
        final List<EvaluationEngineType> result = new ArrayList<EvaluationEngineType>(bindings.size());
        for (final EvaluationBinding binding : bindings) {
            result.add(binding.getEvaluator().getEngineType());
        }
        return result;
    }

    /**
     * Gives the union of every binding's aliases, so an alias shared by two evaluators appears
     * once.
     */
    @Override
    public Set<String> getKeys() {
        checkInitialized();
        final Set<String> result = new HashSet<String>();
        for (final EvaluationBinding b : bindings) {
            result.addAll(b.getAliases());
        }
        return result;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isActive() {
        // Stays false before initialize and when the node has no evaluators.
        return hasEvaluators;
    }

    @Override
    public boolean isDefined(final String name) {
        checkInitialized();
        if (name == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        // The unqualified branch only checks bindings. The qualified branch actually evaluates,
        // and treats the IllegalArgumentException from an unbound name or missing sub-variable as
        // not defined.
        final boolean result;
        if (name.indexOf("") == -1) {
            // Not a qualified name, so we can do a direct search.
            final EvaluationBinding binding = findBindingFor(name);
            result = binding != null;
        } else {
            // Qualified name - use general method; a name that is not bound fails to resolve.
            boolean resolved;
            try {
                resolved = resolveVariable(name, null) != null;
            } catch (IllegalArgumentException e) {
                resolved = false;
            }
            result = resolved;
        }
        return result;
    }

    /**
     * Reads the required name and the optional title, then builds one binding per evaluator node.
     * For each evaluator, the declared outcome variables get an alias and bounds, and every other
     * variable the evaluator declares is aliased to itself. For example, an evaluator declaring
     * score and pass, with one outcome variable score aliased total, yields total mapped to score
     * with bounds and pass mapped to pass without bounds.
     */
    private void load() {
        name = node.getName();
        if (name == null) {
            throw new IllegalStateException(MESSAGES[12]);
        }
        title = (String) node.getAttribute(AttributeKey.TITLE);
        if (title == null) {
            title = EMPTY;
        }

        final ContentNode[] evaluatorNodes = (ContentNode[]) node.getAttribute(AttributeKey.EVALUATOR);
        final boolean evaluatorsDefined = evaluatorNodes != null && evaluatorNodes.length != 0;
        if (evaluatorsDefined) {
            hasEvaluators = true;
            for (final ContentNode evaluatorNode : evaluatorNodes) {
                // Create the evaluator bean.
                final EvaluationEngineType evaluationEngineType =
                        (EvaluationEngineType) evaluatorNode.getAttribute(AttributeKey.EVALUATION_ENGINE);
                // The bean is looked up by the engine type's string form, and the result is cast
                // to Evaluator.
                final Evaluator evaluator =
                        (Evaluator) beanFactory.create(evaluationEngineType.toString());

                // Initialize the evaluator.
                evaluator.initialize(evaluatorNode, this);

                // Create a binding envelope (provider-level) for the evaluator.
                final EvaluationBinding binding = new EvaluationBinding(evaluator);

                // Every evaluator node must declare outcome variables; if the attribute is
                // missing, the whole load stops.
                final ContentNode[] controlVariables =
                        (ContentNode[]) evaluatorNode.getAttribute(AttributeKey.OUTCOME_VARIABLES);
                if (controlVariables == null) {
                    throw new IllegalStateException(MESSAGES[14]);
                }

                final Set<String> args = evaluator.getVariableNames();
                final Set<String> leftOvers = evaluator.getVariableNames();

                // Create outcome variable bindings.
                for (final ContentNode controlVariable : controlVariables) {

                    final String engineName = (String) controlVariable.getAttribute(AttributeKey.VARIABLE_NAME);

                    final String alias = (String) controlVariable.getAttribute(AttributeKey.VARIABLE_ALIAS);

                    final String min = (String) controlVariable.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
                    final String max = (String) controlVariable.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);

                    final VariableType type = (VariableType) controlVariable.getAttribute(AttributeKey.VARIABLE_TYPE);

                    // Removing the name here leaves in leftOvers only the variables that no
                    // outcome variable mentions.
                    leftOvers.remove(engineName);

                    // Without an alias, the engine name serves as its own alias.
                    final String aliasingSourceVarName = alias == null ? engineName : alias;
                    // An outcome variable naming something the evaluator does not declare aborts
                    // load, and the message names the engine type and the alias.
                    if (!args.contains(engineName)) {
                        throw new IllegalStateException(
                                MESSAGES[11]
                                        + evaluator.getEngineType()
                                        + MESSAGES[13]
                                        + aliasingSourceVarName);
                    }

                    binding.addAlias(engineName, aliasingSourceVarName);
                    final VariableBounds bounds = new VariableBounds(type, min, max);

                    // Bounds are registered for both the engine name and the alias, built from the
                    // declared type and the raw min and max strings.
                    binding.addBounds(engineName, aliasingSourceVarName, bounds);

                }

                // The rest are 1-to-1 (aliased as themselves).
                for (final String leftOver : leftOvers) {
                    // Leftover names get no bounds, so getVariables and resolveVariable return
                    // their values unconverted.
                    binding.addAlias(leftOver, leftOver);
                }

                // Store the binding for later retrieval.
                bindings.add(binding);
            }
        }
    }

}
