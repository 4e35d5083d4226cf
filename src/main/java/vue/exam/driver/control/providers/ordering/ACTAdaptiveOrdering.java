package vue.exam.driver.control.providers.ordering;

import com.vue.core.log.LogAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.providers.evaluation.ACTAdaptiveSectionEvaluator;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.evaluation.VariableEvaluatorFilter;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerStackImpl;

/**
 * Item order where the selection of all items is adapted after each answer
 * processed, with randomization of items with equal scores.
 *
 * @see BaseOrdering
 */
public class ACTAdaptiveOrdering extends BaseOrdering
{

    private static final Category logger;

    /**
     * The {@link String} key by which each candidate's score table is read
     * from metadata.
     */
    public static final String metadataKey;

    /**
     * Masked string constants, unmasked when the class is loaded.
     */
    private static final String[] STRINGS;

    private final List<ScoreMapping> candidates = new ArrayList();

    private boolean resetPending;

    private Double lastScore;

    private String orderName;

    private Random random;

    private final List<RankedCandidate> eligibleEntries = new ArrayList<RankedCandidate>();

    private Sequencer sequencer;

    private Integer stepSize;

    private int selectionCount;

    /**
     * {@link Comparator} by which the candidates are sorted before the
     * selection.
     */
    private static final Comparator<ScoreMapping> candidateComparator;

    /**
     * {@link Map} where each key is the id of the evaluator's context and each
     * value the first context id recorded for it.
     */
    private static final Map<Integer, Integer> recordedValues;

    static
    {
        metadataKey = decode("/?AV\012(3B]\026/9BA\014/"); // "SELECTION_SCORES"
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("\010\022hg("), decode(""), // 5: "theta"
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("") };
        logger = Logger.getLogger(ACTAdaptiveOrdering.class);
        candidateComparator = new NameComparator(null);
        recordedValues = new HashMap<Integer, Integer>();
    }

    /**
     * Constructor.
     * 
     * @param random
     *            a {@link Random} used to pick among equal candidates (never
     *            null).
     * @param sequencer
     *            a {@link SequencerStackImpl}.
     * @throws IllegalArgumentException
     *             argument(s) were null.
     */
    public ACTAdaptiveOrdering(Random random, SequencerStackImpl sequencer)
    {
        super();
        if (random == null)
        {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (sequencer == null)
        {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        this.random = random;
        this.sequencer = sequencer;
    }

    /**
     * Reverses the XOR masking of a string constant.
     *
     * @param encoded
     *            the masked text.
     * @return the unmasked, interned text.
     */
    private static String decode(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            final int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Returns the score variable as resolved by the
     * {@link EvaluationProvider}.
     *
     * @return the computed score.
     */
    private double computeScore()
    {
        final EvaluationProvider eval = findEvaluationProvider();
        Map params = new HashMap();

        if (stepSize != null)
        {
            params.put(AttributeKey.STEP_SIZE, stepSize);
        }
        final EvaluationContext context = new EvaluationContext(getContextProvider(), params);

        return Double.parseDouble(eval.resolveVariable(STRINGS[5], context).valueAsString());
    }

    /**
     * Finds the {@link EvaluationProvider} that resolves the score variable.
     *
     * @return the single matching {@link EvaluationProvider}.
     * @throws IllegalStateException
     *             there is no unique resolver.
     */
    private EvaluationProvider findEvaluationProvider()
    {
        final List<EvaluationProvider> list = getContextProvider().getProviders(EvaluationProvider.class, new VariableEvaluatorFilter(STRINGS[5]));

        if (list.isEmpty())
        {
            throw new IllegalStateException(STRINGS[19]);
        }
        if (list.size() > 1)
        {
            throw new IllegalStateException(STRINGS[18]);
        }

        return (EvaluationProvider) list.get(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel()
    {
        return STRINGS[2];
    }

    /**
     * Tells whether a new selection may be made: the sequencer is active and
     * all journal entries of the evaluator's context are answered, or, when
     * there are none, this ordering is the one recorded for that context.
     *
     * @return true if a selection may be made.
     */
    private boolean ensureStarted()
    {
        if (resetPending)
        {
            return true;
        }

        if (!sequencer.hasCurrentEntry())
        {
            return false;
        }

        final ProviderContext context = (findEvaluationProvider()).getContext();
        final ItemJournalEntry[] sqids = sequencer.getJournal().getItemEntriesFor(context);
        boolean answered = false;

        if (sqids.length == 0)
        {
            Integer id = (Integer) context.getId();
            final Integer value = (Integer) getContextProvider().getId();
            final Integer old = (Integer) recordedValues.get(id);

            if (old == null)
            {
                recordedValues.put(id, value);
                answered = true;
            }
            else
            {
                answered = old.equals(value);
            }
        }
        else
        {

            for (int x = 0, max = sqids.length; x < max; x++)
            {
                answered = ACTAdaptiveSectionEvaluator.isAnswered(sqids[x]);
                if (!answered)
                {
                    break;
                }
            }
        }
        return answered;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Sets the pending reset flag.
     * </p>
     *
     * @see vue.exam.driver.control.providers.ordering.BaseOrdering#onAdvance(OrderingContext)
     */
    @Override
    protected void onAdvance(OrderingContext context)
    {
        resetPending = true;
        lastScore = null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Re-evaluates the score and picks a random candidate among the best
     * ranked ones.
     * </p>
     *
     * @see vue.exam.driver.control.providers.ordering.BaseOrdering#fetchNext(OrderingContext)
     */
    @Override
    protected final OrderingContext fetchNext(OrderingContext current)
    {
        if (eligibleEntries.isEmpty())
        {
            throw new NoSuchElementException(STRINGS[12] + orderName + STRINGS[8]);
        }

        if (resetPending)
        {
            return OrderingContext.completed();
        }
        else if (!ensureStarted())
        {
            lastScore = null;
            return OrderingContext.waiting();
        }

        final double score = computeScore();

        // an unchanged score keeps the current selection
        if (current != null && lastScore != null && lastScore.equals(new Double(score)))
        {
            return current;
        }

        if (LogAdapter.isDebugEnabled())
        {
            final StringBuilder sb = new StringBuilder(STRINGS[6]);
            if (orderName == null)
            {
                sb.append(orderName);
            }
            else
            {
                sb.append('\"').append(orderName).append('\"');
            }
            sb.append(STRINGS[15]);
            if (current != null && current.getNode() != null)
            {
                sb.append('\"').append(current.getNode().getName()).append('\"');
            }
            else
            {
                sb.append(STRINGS[11]);
            }

            sb.append(STRINGS[9]).append(selectionCount).append(STRINGS[14]).append(lastScore).append(STRINGS[13]).append(score);
            logger.debug(sb.toString());

        }

        lastScore = score;

        getFilter().refreshRanks(eligibleEntries);

        // Now sort the candidate list by its filtered score.
        Collections.sort(candidates, candidateComparator);

        // if the top rated candidate is not eligible, nothing can be selected
        if (!candidates.get(0).getFilter().getEligibility().isEligible())
        {
            throw new NoSuchElementException(STRINGS[12] + orderName + STRINGS[8]);
        }

        // Count the candidates that share the rank of the best one.
        final int end = candidates.get(0).getFilter().getRank();
        int range = 0;
        for (Iterator<ScoreMapping> i = candidates.iterator(); i.hasNext();)
        {
            final ScoreMapping candidate = (ScoreMapping) i.next();
            if (candidate.getFilter().getRank() == end)
            {
                range++;
            }
            else
            {
                break;
            }
        }

        // Setup the subrange consisting of items with the same rank and sort
        // it for the current score.
        List<ScoreMapping> eligible = candidates.subList(0, range);
        Collections.sort(eligible, new DoubleValueComparator(score));

        final List<ScoreMapping> selected = new ArrayList(selectionCount);
        for (int i = 0, max = eligible.size(); i < max && selected.size() < selectionCount; i = i + 1)
        {

            // find the range of items with the same score
            final double s1 = ((ScoreMapping) eligible.get(i)).lookupScore(score);
            int r = 0;
            for (int j = i + 1; j < max; j++)
            {
                final double s2 = ((ScoreMapping) eligible.get(j)).lookupScore(score);
                if (s1 == s2)
                {
                    r++;
                }
                else
                {
                    break;
                }
            }
            final List<ScoreMapping> ties = new ArrayList(eligible.subList(i, i + r + 1));

            // if there was a tie
            if (LogAdapter.isDebugEnabled() && ties.size() > 1)
            {
                final StringBuilder sb = new StringBuilder(STRINGS[10]);
                sb.append(orderName).append(STRINGS[16]).append(ties.size()).append(STRINGS[17]);

                for (final Iterator<ScoreMapping> es = ties.iterator(); es.hasNext();)
                {
                    final ScoreMapping tie = (ScoreMapping) es.next();
                    sb.append(STRINGS[7]).append(tie.getFilter().getNode().getContentName()).append('\"');
                }
                sb.append('.');
                logger.debug(sb.toString());
            }

            // pick the tied candidates in random order
            while (!ties.isEmpty() && selected.size() < selectionCount)
            {
                final int index = random.nextInt(ties.size());
                selected.add(ties.remove(index));
            }

            i += r;
        }

        return OrderingContext.of(pickRandom(selected));
    }

    /**
     * {@inheritDoc}
     * <p>
     * Extracts candidates from the <code>nodes</code> then reads the score
     * metadata of each; candidates without it are skipped.
     * </p>
     *
     * @see vue.exam.driver.control.providers.ordering.BaseOrdering#loadNodes(ContentNode,
     *      List)
     */
    @Override
    protected final void loadNodes(ContentNode section, List<ContentNode> nodes)
    {
        final ContentNode selection = (ContentNode) section.getAttribute(AttributeKey.SELECTION);
        final ContentNode params = (ContentNode) selection.getAttribute(AttributeKey.ORDER_PARAMETERS);

        // order name canot be null..
        orderName = section.getName() == null ? "" : section.getName();
        selectionCount = (Integer) params.getAttribute(AttributeKey.RANDOMIZATION);
        stepSize = (Integer) params.getAttribute(AttributeKey.STEP_SIZE);
        final MetadataStore metadata = getContextProvider().getProvider(MetadataStore.class);
        final Collection<RankedCandidate> results = new ArrayList<RankedCandidate>(getFilter().wrapCandidates(nodes));

        if (results.isEmpty())
        {
            throw new IllegalStateException(STRINGS[12] + orderName + STRINGS[8]);
        }
        ((ArrayList<ScoreMapping>) this.candidates).ensureCapacity(nodes.size());
        ((ArrayList<RankedCandidate>) this.eligibleEntries).ensureCapacity(nodes.size());

        for (final Iterator<RankedCandidate> i = results.iterator(); i.hasNext();)
        {
            final RankedCandidate candidate = (RankedCandidate) i.next();
            final Map<Double, Double> scores = (Map<Double, Double>) metadata.lookupValue(candidate.getNode().getContentKey(), metadataKey);
            if (scores == null)
            {
                continue;
            }
            candidates.add(new ScoreMapping(candidate, scores));
            eligibleEntries.add(candidate);
        }
    }

    /**
     * Selects a random entry of the list.
     *
     * @param list
     *            the list to search (not empty)
     * @return the node of the selected entry.
     */
    protected ContentNode pickRandom(List<ScoreMapping> list)
    {
        final int index = random.nextInt(list.size());

        if (LogAdapter.isDebugEnabled())
        {
            logger.debug(STRINGS[3] + list.size() + STRINGS[4] + index);
        }
        return ((ScoreMapping) list.get(index)).getFilter().getNode();
    }

}
