/*
 * Sets up the ACT adaptive assessment evaluation engine. A static initializer fills three public
 * key strings and one error message. createEvaluators reads a total conversion map from the node's
 * evaluation parameters, sorts it, rejects an empty map, and returns score-conversion, item-count
 * and theta tasks for the base engine to register.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.Map;
import java.util.TreeMap;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

/**
 * Represents an evaluation engine that can handle an ACT adaptive assessment.
 * <p>
 * The conversion map is specified as an input into the evaluation engine.
 * </p>
 */
public final class ACTAdaptiveAssessmentEvaluator extends BaseEvaluationEngine {
	/* Message constants. */
	public static final String SCALE_KEY_FIRST;
	public static final String SCALE_KEY_SECOND;
	public static final String SCALE_KEY_THIRD;
	private static final String MESSAGES;

	static {
		String first = null;
		String second = null;
		String third = null;
		String message = null;

		String msg = "";
		// Starting at -1 sends the first pass to the default branch, which stores the message.
		// Keys 0, 1 and 2 then fill the first, second and third constants in that order, and then
		// the loop ends.
		int key = -1;

		/* Decrypt messages. */
		loop1: while (true) {
			char[] chars = msg.toCharArray();
			int i = 0;
			char[] chars2 = chars;
			while (true) {
				if (i < chars2.length) {
					char c = chars[i];
					int lookup = 0;

					// Each character is XORed with a value chosen by its position modulo 5, so the
					// sixth character reuses the first value.
					switch (i % 5) {
					case 0:
						lookup = 123;
						break;
					case 1:
						lookup = 24;
						break;
					case 2:
						lookup = 1;
						break;
					case 3:
						lookup = 37;
						break;
					default:
						lookup = 2;
						break;
					}

					chars[i] = (char) (c ^ lookup);
					i++;
				}
				if (chars2.length <= i) {
					msg = new String(chars2).intern();

					switch (key) {
					case 0:
						first = msg;

						msg = "\010{`Ig({nWg"; // "scaleScore"
						key = 1;
						continue loop1;
					case 1:
						second = msg;

						msg = "\030wtKv"; // "count"
						key = 2;
						continue loop1;
					case 2:
						third = msg;
						break loop1;
					default:
						message = msg;

						msg = "\017pdQc"; // "theta"
						key = 0;
						continue loop1;
					}
				} else
					continue;

			}
		}

		SCALE_KEY_FIRST = first;
		SCALE_KEY_SECOND = second;
		SCALE_KEY_THIRD = third;
		MESSAGES = message;
	}

	/**
	 * Default constructor.
	 */
	public ACTAdaptiveAssessmentEvaluator() {
		// Do nothing
	}

	@Override
	public EvaluationEngineType getEngineType() {
		return EvaluationEngineType.ACT_ADAPTIVE_ASSESSMENT;
	}

	@Override
	protected EvaluationTask[] createEvaluators(ContentNode element) {

		// Fetch input
		ContentNode parameters = (ContentNode) element.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
		// Copying into a TreeMap orders the entries by ascending Double key, whatever order the
		// supplied map has.
		Map<Double, Integer> scaleReferencedTotalConversionMap = new TreeMap<>((Map<Double, Integer>) parameters
				.getAttribute(AttributeKey.TOTAL_CONVERSION_MAP));
		if (scaleReferencedTotalConversionMap.isEmpty()) {
			throw new IllegalStateException(MESSAGES);
		}

		// The base engine stores these tasks in a map keyed by getName, so a task whose name
		// repeats an earlier one replaces it.
		EvaluationTask[] threads = {
				new ScoreConversionEvaluator(this, scaleReferencedTotalConversionMap), new ItemCountEvaluator(getJournal()),
				new ThetaEvaluator(this) };

		return threads;
	}
}
