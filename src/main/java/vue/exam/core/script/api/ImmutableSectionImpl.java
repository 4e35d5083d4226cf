/*
 * Gives scripts a read-only view of one section: it wraps a ProviderContext node and the
 * ProviderRegistry that runs the assessment, and reads everything on demand without caching. Item,
 * page and count queries take this node's entries from the registry sequencer's journal. Each item
 * is wrapped with a fresh section built from that entry's own context. Score, grade and other
 * values come from the node's EvaluationProvider, looked up by the name constants set up in the
 * static block. Timing comes from the node's TimingProvider or from a subtree walk. Equality and
 * hashing depend only on the wrapped node.
 */
package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.util.Duration;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ChildTreeDispatcher;
import vue.exam.driver.control.providers.DurationTotals;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * This is used to provide immutable section data for the immutable tree structure
 */
public final class ImmutableSectionImpl implements ImmutableSection
{
	/**
	 * Variable names used by the score, grade, cut-score, min/max and isScored lookups; each is
	 * assigned once in the static block below.
	 */
	private static final String CUTSCORE
	, GRADE
	, MAX
	, MIN
	, RAWSCORE
	, SCORE
	;

	/**
	 * Fixed texts by index: 0, 1 and 2 are IllegalArgumentException messages for isAncestor, a
	 * null assessment and a null node; 3 is the value shown for variables when debug data is
	 * withheld; 4 is passed to Validator.notEmpty in getMetadataValue.
	 */
	private static final String[] strings;

	/**
	 * Runs once at class load, before any constructor, so the constructor's checks can already
	 * read strings.
	 */
	static
	{
		MIN = unmask("");
		CUTSCORE = unmask("");
		SCORE = unmask("");
		GRADE = unmask("");
		RAWSCORE = unmask("");
		MAX = unmask("");

		strings = new String[]
			{ unmask("")
			, unmask("")
			, unmask("")
			, unmask("")
			, unmask("")
			};
	}

    private final ProviderContext runtimeNode;
	private final ProviderRegistry assessment;

	/**
	 * Create a new section
	 * @param runtimeNode The content node this section refers to
	 * @param assessment The instance that is running the assessment
	 */
	public ImmutableSectionImpl(ProviderContext runtimeNode, ProviderRegistry assessment)
	{
		// Both references are required because every accessor dereferences one of them without a
		// further null check.
		if (runtimeNode == null)
		{
			throw new IllegalArgumentException(strings[2]);
		}

		if (assessment == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}

		this.runtimeNode = runtimeNode;
		this.assessment = assessment;
	}

	/**
	 * Strings are stored XOR-masked with a five-character key.
	 */
	private static String unmask(String masked)
	{
		// The key index wraps with k % 5, so the character at position 5 is XORed with key[0]
		// again. Applying the same XOR twice gives back the input, and intern returns the pooled
		// instance of the result.
		final int[] key = { 49, 42, 60, 113, 96 };
		char[] chars = masked.toCharArray();

		for (int k = 0; k < chars.length; k++)
		{
			chars[k] = (char) (chars[k] ^ key[k % 5]);
		}

		return new String(chars).intern();
	}

	@Override
    public boolean equals(Object o)
	{
	    // Only the wrapped node is compared; the assessment is ignored, which keeps this
	    // consistent with hashCode.
	    if (o instanceof ImmutableSectionImpl)
	    {
	        return runtimeNode.equals(((ImmutableSectionImpl)o).runtimeNode);
	    }

		return false;
	}

    /**
     * Counts items with at least one response slot; together with getDisplayCount this sums to
     * getItems().size().
     */
    public int getAnswerableCount()
	{
	    int i=0;

		for (ImmutableItem item : getItems())
		{
		    if (item.getResponses().length > 0)
		    {
				i++;
		    }
		}

		return i;
	}

    public int getAnsweredCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.isAnswered())
            {
                i++;
            }
        }

        return i;
    }

    /**
     * Each child is wrapped in a new section that shares this assessment. The cast assumes the
     * node's iterator yields ProviderContext objects; anything else throws ClassCastException.
     */
    @Override
    public LinkedList<ImmutableSection> getChildSections()
    {
        LinkedList<ImmutableSection> list = new LinkedList<ImmutableSection>();

        for (Iterator<?> it = runtimeNode.children(); it.hasNext();)
        {
            list.add(new ImmutableSectionImpl((ProviderContext) it.next(), assessment));
        }

        return list;
    }

    /**
     * getCorrectCount, getIncorrectCount and getSkippedCount split getScoredCount with no overlap.
     * For example, 10 scored items with 2 skipped and 6 correct leave 2 incorrect.
     */
    public int getCorrectCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.getResponses().length > 0
                    && item.isScored()
                    && !item.isSkipped()
                    && item.isCorrect())
            {
                i++;
            }
        }

        return i;
    }

	/**
	 * Returns null when the node has no variable with this name; the same holds for grade, raw
	 * score and score.
	 */
	@Override
    public String getCutScore()
	{
		return getVariableValue(CUTSCORE);
	}

    public int getDeliveredCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.isPresented())
            {
                i++;
            }
        }

        return i;
    }

    /**
     * Counts the items that take no response.
     */
    public int getDisplayCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.getResponses().length == 0)
            {
                i++;
            }
        }

        return i;
    }

    /**
     * Passes an empty TimingMode array, so the provider's own choice of modes applies.
     */
    public long getDuration()
    {
        return runtimeNode.getProvider(TimingProvider.class).getDuration(new TimingMode[0]);
    }

    @Override
    public String getGrade()
    {
        return getVariableValue(GRADE);
    }

    public int getIncorrectCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.getResponses().length > 0
                    && item.isScored()
                    && !item.isSkipped()
                    && !item.isCorrect())
            {
                i++;
            }
        }

        return i;
    }

    /**
     * Returns null before the sequencer has started, without reading the journal. Otherwise it
     * scans this node's entries and returns the first one whose item id matches, so a later
     * duplicate id is never reached. It also returns null when nothing matches.
     */
    public ImmutableItem getItem(String itemName)
	{
		if (!assessment.getSequencer().isStarted())
		{
			return null;
		}

		ItemJournalEntry[] l = assessment.getSequencer().getJournal().getItemEntriesFor(runtimeNode);

		for (ItemJournalEntry ije : l)
		{
			if (ije.getItemId().equals(itemName))
			{
				return new ImmutableItemImpl(ije, new ImmutableSectionImpl(ije.getContext(), assessment));
			}
		}

	    return null;
	}

	/**
	 * Unlike getItem, this does not check whether the sequencer has started. A new list is built
	 * on every call, and each count method iterates it again.
	 */
	@Override
    public LinkedList<ImmutableItem> getItems()
	{
	    LinkedList<ImmutableItem> list = new LinkedList<ImmutableItem>();

		for (ItemJournalEntry ije : assessment.getSequencer().getJournal().getItemEntriesFor(runtimeNode))
		{
			list.add(new ImmutableItemImpl(ije, new ImmutableSectionImpl(ije.getContext(), assessment)));
		}

		return list;
	}

    /**
     * Metadata is keyed by the content key of this node's content node.
     */
    public Map<String, Object> getMetadata()
	{
		return runtimeNode.getProvider(MetadataStore.class).getAllMetadata(runtimeNode.getContentNode().getContentKey());
	}

    public String getMetadataValue(String key)
    {
        Validator.notEmpty(strings[4], key);

        // The key is lower-cased first, so "Level" and "level" find the same entry. A value that
        // is not a String throws ClassCastException.
        String s = (String) getMetadata().get(key.toLowerCase());

        // A missing key yields an empty string rather than null.
        return (s != null) ? s : "";
    }

	@Override
    public String getName()
	{
		return runtimeNode.getName();
	}

	@Override
    public LinkedList<ImmutablePageEntry> getPageEntries()
	{
	    LinkedList<ImmutablePageEntry> list = new LinkedList<ImmutablePageEntry>();

		for (ItemJournalEntry ije : assessment.getSequencer().getJournal().getItemEntriesFor(runtimeNode))
		{
			list.add(new ImmutablePageEntryImpl(ije));
		}

		return list;
	}

    /**
     * Same lookup and null rules as getItem, but returns a page entry.
     */
    public ImmutablePageEntry getPageEntry(String itemName)
    {
        if (!assessment.getSequencer().isStarted())
        {
            return null;
        }

        ItemJournalEntry[] l = assessment.getSequencer().getJournal().getItemEntriesFor(runtimeNode);

        for (ItemJournalEntry ije : l)
        {
            if (ije.getItemId().equals(itemName))
            {
                return new ImmutablePageEntryImpl(ije);
            }
        }

        return null;
    }

	@Override
    public ImmutableSection getParent()
	{
		ProviderContext parent = runtimeNode.getParent();

		// The root node has no parent, so its section returns null here.
		return parent != null ? new ImmutableSectionImpl(parent, assessment) : null;
	}

    public String getRawScore()
	{
		return getVariableValue(RAWSCORE);
	}

	@Override
    public String getScore()
	{
		return getVariableValue(SCORE);
	}

    /**
     * Unlike getScore(), this does no hasVariable check and calls valueAsString directly on
     * whatever the provider returns.
     */
    public String getScore(String scoreVariable)
    {
		return runtimeNode.getProvider(EvaluationProvider.class).getVariable(scoreVariable).valueAsString();
    }

    /**
     * Reads the maximum sub-variable of the score variable; getSubvariableValue gives null if
     * either level is missing.
     */
    public String getScoreMax()
    {
        return getSubvariableValue(SCORE, MAX);
    }

    public String getScoreMin()
    {
        return getSubvariableValue(SCORE, MIN);
    }

    public int getScoredCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.getResponses().length > 0 && item.isScored())
            {
                i++;
            }
        }

        return i;
    }

    public Duration getSegmentedDuration()
    {
        return new Duration(getDuration());
    }

    public Integer getSelectedCount()
    {
        return runtimeNode.getProvider(SelectionProvider.class).getSumCardinal();
    }

    public int getSkippedCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.getResponses().length > 0
                    && item.isScored()
                    && item.isSkipped())
            {
                i++;
            }
        }

        return i;
    }

    /**
     * Returns null when vname is absent or has no sub-variable named sname; otherwise returns that
     * sub-variable's string value.
     */
    String getSubvariableValue(String vname, String sname)
    {
        ImmutableVariable v;
        String s;

        if ((v = getVariable(vname)) != null)
        {
            ImmutableVariable ii;

            if ((ii = v.getSubVariable(sname)) == null)
            {
                s = null;
            }
            else
            {
                s = ii.valueAsString();
            }
        }
        else
        {
            s = null;
        }

        return s;
    }

	@Override
    public Long getTimeRemaining()
	{
	    return runtimeNode.getProvider(TimingProvider.class).getTimeRemaining();
	}

    public Long getTimeUsed()
    {
        Long lo = getTimeRemaining();

        // Used time is duration minus remaining, for example 3600 - 1200 = 2400 in the provider's
        // units. It is null whenever the provider reports no remaining time.
        return lo != null
        ? Long.valueOf(getDuration()) - lo
                : null;
    }

    public String getTitle()
	{
		return runtimeNode.getTitle();
	}

    /**
     * Each of the three total methods sends a new DurationTotals through a ChildTreeDispatcher
     * starting at this node and reads one total. Asking for all three therefore walks the subtree
     * three times.
     */
    public Long getTotalDuration()
    {
        Dispatcher dispatcher;
        DurationTotals durationTotals;

        (dispatcher = new ChildTreeDispatcher()).dispatch(runtimeNode, (durationTotals = new DurationTotals()));

        return durationTotals.getDuration();
    }

    public Long getTotalTimeRemaining()
    {
        Dispatcher dispatcher;
        DurationTotals durationTotals;

        (dispatcher = new ChildTreeDispatcher()).dispatch(runtimeNode, (durationTotals = new DurationTotals()));

        return durationTotals.getTimeRemaining();
    }

    public Long getTotalTimeUsed()
    {
        Dispatcher dispatcher;
        DurationTotals durationTotals;

        (dispatcher = new ChildTreeDispatcher()).dispatch(runtimeNode, (durationTotals = new DurationTotals()));

        return durationTotals.getTimeUsed();
    }

    public int getUnscoredCount()
    {
        int i=0;

        for (ImmutableItem item : getItems())
        {
            if (item.getResponses().length > 0 && !item.isScored())
            {
                i++;
            }
        }

        return i;
    }

	@Override
    public ImmutableVariable getVariable(String name)
	{
	    Variable variable;

	    EvaluationProvider provider;

	    ImmutableVariable ii;

		// hasVariable is checked before getVariable; a null returned by getVariable also gives
		// null.
		if (!(provider = runtimeNode.getProvider(EvaluationProvider.class)).hasVariable(name))
		{
			ii = null;
		}
		else
		{
			ii = (variable = provider.getVariable(name)) != null ? new ImmutableVariableImpl(variable) : null;
		}

		return ii;
	}

	@Override
    public Set<String> getVariableNames()
	{
		return runtimeNode.getProvider(EvaluationProvider.class).getVariableNames();
	}

    public String getVariableTitle(String var)
    {
        return runtimeNode.getProvider(EvaluationProvider.class).getDisplayName(var);
    }

    /**
     * Follows the same hasVariable-then-getVariable pattern as getVariable, but returns the raw
     * string value.
     */
    public String getVariableValue(String name)
	{
		Variable variable;

		EvaluationProvider provider;

		String s2;

		if (!(provider = runtimeNode.getProvider(EvaluationProvider.class)).hasVariable(name))
		{
			s2 = null;
		}
		else
		{
			s2 = (variable = provider.getVariable(name)) != null ? variable.valueAsString() : null;
		}

		return s2;
	}

	@Override
    public Set<ImmutableVariable> getVariables()
	{
	    EvaluationProvider provider;
	    Set<ImmutableVariable> set;

	    provider = runtimeNode.getProvider(EvaluationProvider.class);
		set = new HashSet<ImmutableVariable>();

		// If any engine type cannot support scripting, real values are withheld. Each variable
		// name is paired with the fixed placeholder strings[3] instead.
		if (doesNotProvideDebugInfo(provider.getEngineTypes()))
		{
			for (String name : provider.getVariableNames())
			{
				set.add(new ImmutableVariableImpl(new StringVariable(name, strings[3])));
			}

			return set;
		}

		for (Variable v : provider.getAllVariables())
		{
			set.add(new ImmutableVariableImpl(v));
		}

		return set;
	}

    public boolean hasSelectedCount()
	{
	    return getSelectedCount() != null;
	}

    @Override
    public int hashCode()
    {
        return runtimeNode.hashCode();
    }

    /**
     * Returns true only when the argument is a proper ancestor of this section. With root R > A >
     * B, B.isAncestor(R) is true, while R.isAncestor(B) and B.isAncestor(B) are false.
     */
    public boolean isAncestor(ImmutableSection section)
	{
		if (section == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}

		return !this.equals(section)
		        && isAncestor(this, section);
	}

	private static boolean isAncestor(ImmutableSection section, ImmutableSection ancestor)
	{
        // Walks up through getParent using equals; the recursion ends once the root's null parent
        // is reached.
        return section != null && (section.equals(ancestor) || isAncestor(section.getParent(), ancestor));
	}

    public boolean isEvaluated()
	{
		// A section counts as evaluated when its provider reports at least one variable name.
		return !runtimeNode.getProvider(EvaluationProvider.class).getVariableNames().isEmpty();
	}

    public boolean isScored()
	{
		return runtimeNode.getProvider(EvaluationProvider.class).hasVariable(SCORE);
	}

	/**
	 * Returns true as soon as one engine type cannot support scripting. An empty list returns
	 * false, so getVariables then exposes the full variables.
	 */
	private static boolean doesNotProvideDebugInfo(List<EvaluationEngineType> types)
	{
		for (EvaluationEngineType eet : types)
		{
			if (!eet.canSupportScripting())
			{
				return true;
			}
		}

		return false;
	}

}
