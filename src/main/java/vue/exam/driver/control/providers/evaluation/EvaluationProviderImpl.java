package vue.exam.driver.control.providers.evaluation;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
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
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.VariableBounds;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Evaluation of the test description, specific tasks and nodes. The evaluation is currently structured by a predefined
 * sequence of evaluation engines, classes capable of interpreting a static or adaptive description of an outcome score.
 */
public final class EvaluationProviderImpl extends BaseServiceProvider implements JournalSource, EvaluationProvider
{
    private static final Category log = Logger.getLogger(EvaluationProviderImpl.class);

    private static final String EMPTY = "";
    /** Separates the parts of a qualified variable name (as VariableResolver splits them). */
    private static final String DOT = ".";

    /** Masked message texts, restored on class load. */
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    /** List of defined evaluation bindings, doing actual evaluation. */
    private final Collection<EvaluationBinding> providers = new ArrayList<EvaluationBinding>();

    /** Factory for evaluation engines. */
    private final SecondaryBeanFactory beanFactory;

    /** Sequencer journal. */
    private final SequencerStack journal;

    /**
     * Constructor.
     * @param beanFactory Bean factory for evaluator engine classes.
     * @param journal Sequencer stack holding the item journal.
     */
    public EvaluationProviderImpl(SecondaryBeanFactory beanFactory, SequencerStack journal)
    {
        super(EvaluationProvider.class);
        Validator.notNull(STRINGS[6], beanFactory);
        Validator.notNull(STRINGS[5], journal);
        this.beanFactory = beanFactory;
        this.journal = journal;
    }

    /**
     * Restores a masked string by XOR-ing each character with a repeating five-value key.
     * @param encoded Masked text.
     * @return Restored, interned text.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Locate the evaluation provider with the specified variable name in its scope.
     * @param name Variable name that identifies a unique provider.
     * @return A suitable evaluation provider, or null, if none.
     */
    private EvaluationBinding findProvider(String name)
    {
        EvaluationBinding binding = null;
        for (EvaluationBinding test : providers)
        {
            if (test.getEngineName(name) != null)
            {
                binding = test;
                break;
            }
        }
        return binding;
    }

    /** {@inheritDoc} */
    @Override
    public Variable getVariable(String name)
    {
        return resolveVariable(name, null);
    }

    /** {@inheritDoc} */
    @Override
    public Variable resolveVariable(String name, EvaluationInput input)
    {
        ensureStarted();
        if (name == null)
        {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        StringTokenizer nameChunks = new StringTokenizer(name, DOT);
        String varName = nameChunks.nextToken();
        final EvaluationBinding provider = findProvider(varName);
        if (provider == null)
        {
            throw new IllegalArgumentException(STRINGS[7] + name);
        }

        // Get the variable itself
        final Variable oldVar = provider.getEvaluator().evaluate(provider.getEngineName(varName), input);
        Variable var = oldVar.copy(varName);
        final VariableBounds bounds = provider.getBounds(varName);
        if (bounds != null)
        {
            var = bounds.convert(var);
        }
        if (log.isDebugEnabled())
        {
            log.debug(STRINGS[8] + getContext().getName() + STRINGS[9] + var);
        }

        // Retrieve and/or traverse the (remaining part of) sub-variable tree
        while (nameChunks.hasMoreElements())
        {
            varName = nameChunks.nextToken();
            var = var.getSubVariable(varName);
            if (var == null)
            {
                throw new IllegalArgumentException(STRINGS[7] + name);
            }
        }
        return var;
    }

    /** {@inheritDoc} */
    @Override
    public Set<Variable> getAllVariables()
    {
        ensureStarted();
        final Set<Variable> result = new HashSet<Variable>();
        for (EvaluationBinding provider : providers)
        {
            for (Variable nextVar : provider.getEvaluator().getAllVariables())
            {
                final Variable bound = provider.toAliasVariable(nextVar);
                if (bound != null)
                {
                    final VariableBounds bounds = provider.getBounds(bound.getName());
                    final Variable converted = bounds == null ? bound : bounds.convert(bound);
                    log.debug(STRINGS[8] + getContext().getName() + STRINGS[10] + converted);
                    result.add(converted);
                }
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    public Variable lookupVariable(String name)
    {
        return getVariable(name);
    }

    /** {@inheritDoc} */
    @Override
    public List<? extends ControlProvider> getProviders(Class<? extends ControlProvider> type,
                                                        ServiceProviderFilter filter)
    {
        return getContext().getProviders(type, filter);
    }

    /** {@inheritDoc} */
    @Override
    public List<EvaluationEngineType> getEngineTypes()
    {
        ensureStarted();
        final List<EvaluationEngineType> result = new ArrayList<EvaluationEngineType>(providers.size());
        for (EvaluationBinding provider : providers)
        {
            result.add(provider.getEvaluator().getEngineType());
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ItemJournalStatus getItemStatus(ItemJournalEntry entry)
    {
        final SelectionProvider provider = getContext().getProvider(SelectionProvider.class);
        return provider.select(entry.getItemReference());
    }

    /** {@inheritDoc} */
    @Override
    public ItemJournalEntry[] getJournalEntries(boolean includeOuter)
    {
        final ItemJournalEntry[] source = journal.getJournal().getItemEntriesFor(getContext());
        if (includeOuter)
        {
            return source;
        }

        final ArrayList<ItemJournalEntry> localEntries = new ArrayList<ItemJournalEntry>();
        for (ItemJournalEntry entry : source)
        {
            if (entry.getContext() == getContext())
            {
                localEntries.add(entry);
            }
        }
        return localEntries.toArray(new ItemJournalEntry[localEntries.size()]);
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> getMetadata(ItemJournalEntry entry)
    {
        return entry.getContext().getProvider(MetadataStore.class).
                getAllMetadata(entry.getItemReference().getKey());
    }

    /** {@inheritDoc} */
    @Override
    public String getProviderName()
    {
        return getContext().getName();
    }

    /** {@inheritDoc} */
    @Override
    public ProviderContext getProviderContext()
    {
        return getContext();
    }

    /** {@inheritDoc} */
    public String getDefaultValue()
    {
        String result = EMPTY;
        for (EvaluationBinding provider : providers)
        {
            if (provider.getEvaluator().getEngineType().isAdaptive())
            {
                result = EMPTY;
                break;
            }
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Set<String> getVariableNames()
    {
        ensureStarted();
        Set<String> result = new HashSet<String>();
        for (EvaluationBinding evaluator : providers)
        {
            result.addAll(evaluator.getAliases());
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public String getDisplayName(String name)
    {
        ensureStarted();
        Validator.notNull(STRINGS[11], name);
        String title = null;
        for (EvaluationBinding evaluator : providers)
        {
            title = evaluator.getTitle(name);
            if (title != null)
            {
                break;
            }
        }
        return title;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasVariable(String name)
    {
        ensureStarted();
        if (name == null)
        {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        boolean result;
        if (name.contains(DOT))
        {
            Variable var;
            try
            {
                var = findProvider(name.substring(0, name.indexOf(DOT))) == null ? null : getVariable(name);
            }
            catch (IllegalArgumentException e)
            {
                // a sub-variable that is not defined
                var = null;
            }
            result = var != null;
        }
        else
        {
            result = findProvider(name) != null;
        }
        return result;
    }

    /**
     * Initializes this instance by creating the evaluation engines listed in the evaluator facets of the provider
     * definition, collecting and optionally renaming their output variables, and binding them to the engine.
     *
     * Each variable name may be declared by only one evaluation engine; otherwise an exception is thrown.
     *
     * @throws IllegalStateException If an evaluator has no output bindings, a variable cannot be found in an
     *                               evaluation engine, or a variable is declared by more than one evaluation engine.
     */
    @Override
    protected void onStart()
    {
        final ProviderContext context = getContext();
        ContentNode[] evaluators = (ContentNode[])context.getContentNode().getAttribute(AttributeKey.EVALUATOR);
        if (evaluators == null || evaluators.length == 0)
        {
            return;
        }
        // Here we have evaluators for a set of defined variables within this provider.
        final Map<String, EvaluationBinding> bindingTable = new HashMap<String, EvaluationBinding>();
        for (ContentNode def : evaluators)
        {
            final EvaluationEngineType evaluatorType =
                    (EvaluationEngineType)def.getAttribute(AttributeKey.EVALUATION_ENGINE);
            // Instantiate the evaluator
            final Evaluator evaluator = (Evaluator)beanFactory.create(evaluatorType.toString());
            evaluator.initialize(def, this);
            final EvaluationBinding binding = new EvaluationBinding(evaluator);

            // List names used by the engine
            ContentNode[] outputs = (ContentNode[])def.getAttribute(AttributeKey.OUTCOME_VARIABLES);
            if (outputs == null)
            {
                throw new IllegalStateException(STRINGS[3]);
            }
            final Set<String> duplicateNames = evaluator.getVariableNames();
            final Set<String> outputNames = evaluator.getVariableNames();
            for (ContentNode variable : outputs)
            {
                String mainName = (String)variable.getAttribute(AttributeKey.VARIABLE_NAME);
                String scopedName = (String)variable.getAttribute(AttributeKey.VARIABLE_ALIAS);
                String displayName = (String)variable.getAttribute(AttributeKey.TITLE);
                String minVal = (String)variable.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
                String maxVal = (String)variable.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
                VariableType type = (VariableType)variable.getAttribute(AttributeKey.VARIABLE_TYPE);

                if (scopedName == null)
                {
                    scopedName = mainName;
                }
                outputNames.remove(mainName);
                if (!duplicateNames.contains(mainName))
                {
                    throw new IllegalStateException(
                            STRINGS[2] + evaluator.getEngineType() + STRINGS[1] + scopedName);
                }

                // Record the name binding in the engine
                binding.addAlias(mainName, scopedName);
                final VariableBounds bounds = new VariableBounds(type, minVal, maxVal);
                binding.addBounds(mainName, scopedName, bounds);
                if (displayName != null)
                {
                    binding.setTitle(mainName, displayName);
                }
            }

            // Record the evaluation engine for further lookups
            for (String name : binding.getAliases())
            {
                if (bindingTable.containsKey(name))
                {
                    throw new IllegalStateException(STRINGS[4] + name + '\'');
                }
                bindingTable.put(name, binding);
            }
            // Engine names without an output binding are bound under their own name
            for (String name : outputNames)
            {
                binding.addAlias(name, name);
            }
            providers.add(binding);
        }
    }
}
