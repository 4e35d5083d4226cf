package vue.exam.driver.control.providers.evaluation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Represents an evaluation engine that can handle an adaptive ACT section.
 * <p>
 * The conversion maps are specified as input into the evaluation engine
 * </p>
 */
public class ACTAdaptiveSectionEvaluator extends BaseEvaluationEngine {

	/** The log. */
	static final Category logger;

	public static final String KEY_FIRST;

	public static final String KEY_SECOND;

	public static final String KEY_THIRD;

	public static final String KEY_FOURTH;

	public static final String KEY_FIFTH;

	public static final String KEY_SEVENTH;

	public static final String KEY_SIXTH;

	static final int DEFAULT_LIMIT = 15;

	/** The name of the variable that holds the score of a journal entry. */
	public static final String VARIABLE_KEY;

	/** The Constant MESSAGES. */
	private static final String[] MESSAGES;

	static {

		String[] strings = new String[6];
		String[] strings2 = strings;
		int string2Index = 0;
		String keyFirst = null;
		String keySecond = null;
		String keyThird = null;
		String keyFourth = null;
		String keyFifth = null;
		String keySixth = null;
		String keySeventh = null;
		String variableKey = null;
		String msg = "\033*TKY"; // "SCORE"
		int key = 5;

		/* Decrypt messages. */
		loop1: while (true) {
			char[] chars = msg.toCharArray();
			int index = 0;
			char[] chars2 = chars;
			while (true) {
				if (index < chars2.length) {
					char c = chars[index];
					int lookup = 0;

					switch (index % 5) {
					case 0:
						lookup = 72;
						break;
					case 1:
						lookup = 105;
						break;
					case 2:
						lookup = 27;
						break;
					case 3:
						lookup = 25;
						break;
					default:
						lookup = 28;
						break;
					}

					chars[index] = (char) (c ^ lookup);
					index++;
				}
				if (chars2.length <= index) {
					msg = new String(chars2).intern();

					switch (key) {
					case 0:
						strings2[string2Index] = msg;
						strings2 = strings;
						string2Index = 2;

						msg = "";
						key = 1;
						continue loop1;
					case 1:
						strings2[string2Index] = msg;
						strings2 = strings;
						string2Index = 3;

						msg = "";
						key = 2;
						continue loop1;
					case 2:
						strings2[string2Index] = msg;
						strings2 = strings;
						string2Index = 4;

						msg = "";
						key = 3;
						continue loop1;
					case 3:
						strings2[string2Index] = msg;
						strings2 = strings;
						string2Index = 5;

						msg = "";
						key = 4;
						continue loop1;
					case 4:
						strings2[string2Index] = msg;
						break loop1;
					case 5:
						variableKey = msg;

						msg = "+\006nwh"; // "count"
						key = 6;
						continue loop1;
					case 6:
						keyFifth = msg;

						msg = "$\000vph"; // "limit"
						key = 7;
						continue loop1;
					case 7:
						keySixth = msg;

						msg = "<\001~m}"; // "theta"
						key = 8;
						continue loop1;
					case 8:
						keySecond = msg;

						msg = "<\001~m}\033\012tky"; // "thetaScore"
						key = 9;
						continue loop1;
					case 9:
						keyFourth = msg;

						msg = ";\014xmu'\007Oqy<\010"; // "sectionTheta"
						key = 10;
						continue loop1;
					case 10:
						keySeventh = msg;

						msg = "!\007rmu)\005Oqy<\010"; // "initialTheta"
						key = 11;
						continue loop1;
					case 11:
						keyFirst = msg;

						msg = ";\012zuy,:xvn-"; // "scaledScore"
						key = 12;
						continue loop1;
					case 12:
						keyThird = msg;

						msg = "";
						key = -1;
						continue loop1;
					default:
						strings2[string2Index] = msg;
						strings2 = strings;
						string2Index = 1;

						msg = "";
						key = 0;
						continue loop1;
					}
				} else
					continue;

			}
		}

		VARIABLE_KEY = variableKey;
		KEY_FIFTH = keyFifth;
		KEY_SIXTH = keySixth;
		KEY_SECOND = keySecond;
		KEY_FOURTH = keyFourth;
		KEY_SEVENTH = keySeventh;
		KEY_FIRST = keyFirst;
		KEY_THIRD = keyThird;
		MESSAGES = strings;

		logger = Logger.getLogger(ACTAdaptiveSectionEvaluator.class);
	}

	boolean evaluationStarted;

	/** The random number generator passed to the theta evaluator. */
	private final Random random;

	/** The sequencer passed to the item selection evaluator. */
	private final Sequencer sequencer;

	/**
	 * Constructs a new section evaluator.
	 * 
	 * @param random
	 *            the random number generator, must not be <code>null</code>.
	 * @param sequencer
	 *            the sequencer, must not be <code>null</code>.
	 */
	public ACTAdaptiveSectionEvaluator(Random random, Sequencer sequencer) {
		if (random == null)
			throw new IllegalArgumentException(MESSAGES[3]);
		if (sequencer == null)
			throw new IllegalArgumentException(MESSAGES[2]);
		this.random = random;
		this.sequencer = sequencer;
	}

	/**
	 * Computes the theta with the greatest log-likelihood given the answered entries.
	 * 
	 * @param thetas
	 *            the candidate thetas, sorted in place
	 * @param entries
	 *            the journal entries
	 * 
	 * @return the estimated theta, or NaN if there are no thetas
	 */
	static double computeThetaEstimate(double[] thetas, ItemJournalEntry[] entries) {
		Arrays.sort(thetas);

		// Compute scaling value
		final double d = -1.702;

		// Integrate across values of theta
		final double[] sums = new double[thetas.length];

		for (ItemJournalEntry entry : entries) {
			if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
				boolean correct = ACTAdaptiveSectionEvaluator.isCorrect(entry);
				IRTStatisticsRecord params = entry.getIRTStatistics();
				double guessing = params.getGuessing();
				final double p3star = 1.0 - guessing;
				final double b0 = params.getDiscrimination();
				final double a0 = params.getDifficulty();

				for (int j = 0, length = thetas.length; j < length; j++) {
					final double p3tt = d * b0;
					final double p3a = guessing + p3star / (1 + StrictMath.exp(p3tt * thetas[j] - p3tt * a0));

					sums[j] += StrictMath.log(correct ? p3a : 1.0 - p3a);
				}
			}
		}

		// Find theta with greatest posterior prob.
		double score = Integer.MIN_VALUE;
		double ret = Double.NaN;

		for (int j = 0, length = sums.length; j < length; j++) {
			final double d2 = sums[j];
			if (Double.compare(d2, score) >= 0) {
				score = d2;
				ret = thetas[j];
			}
		}
		return ret;
	}

	/**
	 * Common outcome.
	 * 
	 * @param entries
	 *            the entries
	 * 
	 * @return 1 if all answered entries are correct, -1 if all are incorrect, 0 if they are mixed and
	 *         {@link Integer#MIN_VALUE} if none are answered
	 */
	static int commonOutcome(ItemJournalEntry[] entries) {
		if (entries == null)
			throw new IllegalArgumentException(MESSAGES[1]);

		int outcome = Integer.MIN_VALUE;
		for (ItemJournalEntry entry : entries) {
			if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
				int element = ACTAdaptiveSectionEvaluator.isCorrect(entry) ? 1 : -1;
				if (outcome == Integer.MIN_VALUE) {
					outcome = element;
				} else if (outcome != element)
					return 0;
			}
		}
		return outcome;
	}

	/**
	 * Copies the list into a sorted array.
	 * 
	 * @param list
	 *            the values
	 * 
	 * @return the sorted values
	 */
	private static double[] toSortedArray(List<Double> list) {
		int size = list.size();
		double[] values = new double[size];
		for (int index = 0; index < size; index++)
			values[index] = list.get(index).doubleValue();
		Arrays.sort(values);
		return values;
	}

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.ACT_ADAPTIVE_SECTION;
	}

	/**
	 * Checks if is correct.
	 * 
	 * @param entry
	 *            the entry
	 * 
	 * @return true, if is correct
	 */
	public static boolean isCorrect(ItemJournalEntry entry) {

		Variable variable = entry.getVariable(VARIABLE_KEY);
		if (variable == null)
			throw new IllegalStateException(MESSAGES[0] + entry.getItemId());
		return Integer.parseInt(variable.valueAsString()) > 0;
	}

	/**
	 * Checks if is answered.
	 * 
	 * @param entry
	 *            the entry
	 * 
	 * @return true, if is answered
	 */
	public static boolean isAnswered(ItemJournalEntry entry) {

		// The entry must have a value for the score variable
		if (entry.getVariable(VARIABLE_KEY) == null)
			return false;

		// Make sure none of the responses are skipped
		boolean answered = true;
		for (ResponseModel response : entry.getResponseModels()) {
			if (InputState.SKIPPED.equals(response.getInputState())) {
				answered = false;
				break;
			}
		}
		return answered;
	}

	/**
	 * Creates the theta evaluator.
	 * 
	 * @param minTheta
	 *            the min theta
	 * @param maxTheta
	 *            the max theta
	 * @param thetas
	 *            the thetas
	 * 
	 * @return the evaluation thread
	 */
	protected EvaluationTask createThetaEvaluator(double minTheta, double maxTheta, List<Double> thetas) {
		return new RandomThetaEvaluator(random, minTheta, maxTheta, thetas);
	}

	@Override
	public EvaluationTask[] createEvaluators(ContentNode element) {
		/* Fetch the input. */
		Map<Double, Integer> scaledConversionMap, thetaConversionMap;

		ContentNode parameters = (ContentNode) element.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		double maxInitialThetasList = ((Double) parameters.getAttribute(AttributeKey.MAX_INITIAL_THETA)).doubleValue();
		double maxSectionTheta = ((Double) parameters.getAttribute(AttributeKey.MAX_SECTION_THETA)).doubleValue();
		double minInitialThetasList = ((Double) parameters.getAttribute(AttributeKey.MIN_INITIAL_THETA)).doubleValue();
		double minSectionTheta = ((Double) parameters.getAttribute(AttributeKey.MIN_SECTION_THETA)).doubleValue();
		List<Double> thetasForsections = new ArrayList<Double>((Collection<Double>) parameters
				.getAttribute(AttributeKey.THETAS));

		scaledConversionMap = new TreeMap<Double, Integer>(
				(Map<Double, Integer>) parameters.getAttribute(AttributeKey.SCALED_CONVERSION_MAP));
		thetaConversionMap = new TreeMap<Double, Integer>(
				(Map<Double, Integer>) parameters.getAttribute(AttributeKey.THETA_CONVERSION_MAP));
		if (scaledConversionMap.isEmpty())
			throw new IllegalStateException(MESSAGES[5]);
		if (thetaConversionMap.size() < 2)
			throw new IllegalStateException(MESSAGES[4]);

		EvaluationTask[] evaluators = { createThetaEvaluator(minInitialThetasList, maxInitialThetasList, thetasForsections),
				new ItemSelectionEvaluator(this, getJournal(), sequencer, thetasForsections),
				new RangeScoreEvaluator(this, getJournal(), minSectionTheta, maxSectionTheta),
				new ScaledScoreConversionEvaluator(this, scaledConversionMap), new ThetaConversionEvaluator(this, thetaConversionMap),
				new CountEvaluator(this, getJournal()), new LimitEvaluator(this) };
		if (Event.flag != 0)
			BaseEvaluationEngine.sharedCounter++;
		return evaluators;
	}
}
