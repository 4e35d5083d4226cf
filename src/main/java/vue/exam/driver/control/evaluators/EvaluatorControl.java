package vue.exam.driver.control.evaluators;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the response rules of an item in which operating mode they are
 * evaluated: a live delivery, a rescore of a stored result or a reprint.
 * 
 * @see ResponseRuleSetFactory#makeControl(String)
 */
public final class EvaluatorControl {

	/** The operating modes. */
	private enum Mode {
		DELIVERY("SCORE"), //$NON-NLS-1$
		RESCORE("RESCORE"), //$NON-NLS-1$
		REPRINT("RETRIEVE"); //$NON-NLS-1$

		/** The command sent to the essay scoring service in this mode. */
		private final String iwsCommand;

		private Mode(final String iwsCommand) {
			this.iwsCommand = iwsCommand;
		}
	}

	private final Mode mode;

	/** The variable values stored in the result, by name. */
	private final Map<String, String> storedValues;

	private EvaluatorControl(final Mode mode, final Map<String, String> storedValues) {
		this.mode = mode;
		this.storedValues = Collections.unmodifiableMap(new HashMap<String, String>(storedValues));
	}

	/** @return The control for a live delivery */
	public static EvaluatorControl makeDeliveryControl() {
		return new EvaluatorControl(Mode.DELIVERY, Collections.<String, String> emptyMap());
	}

	/**
	 * @param storedValues
	 *            The variable values of the item stored in the result, by name
	 * @return The control for rescoring a stored result
	 */
	public static EvaluatorControl makeRescoreControl(final Map<String, String> storedValues) {
		return new EvaluatorControl(Mode.RESCORE, storedValues == null ? Collections.<String, String> emptyMap()
				: storedValues);
	}

	/** @return The control for reprinting a result */
	public static EvaluatorControl makeReprintControl() {
		return new EvaluatorControl(Mode.REPRINT, Collections.<String, String> emptyMap());
	}

	/** @return The command to send to the essay scoring service in this mode */
	public String getIWSCommand() {
		return mode.iwsCommand;
	}
}
