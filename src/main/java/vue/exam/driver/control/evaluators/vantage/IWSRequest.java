package vue.exam.driver.control.evaluators.vantage;

import com.vue.util.Validator;

/** a request to score one essay: the command, the prompt it answers, the essay text and, once answered, the result. */
public final class IWSRequest {
	private final String command;
	private final String promptCode;
	private String essayText = "";
	private IWSResponse result;

	/**
	 * @param command
	 *            the iws command
	 * @param promptCode
	 *            the code of the prompt the essay answers
	 */
	public IWSRequest(final String command, final String promptCode) {
		Validator.notNull("command", command);
		Validator.notNull("promptCode", promptCode);
		this.command = command;
		this.promptCode = promptCode;
	}

	public String getCommand() {
		return command;
	}

	public String getPromptCode() {
		return promptCode;
	}

	public String getEssayText() {
		return essayText;
	}

	/** @param essayText the essay; null is sent as an empty essay */
	public void setEssayText(final String essayText) {
		this.essayText = essayText == null ? "" : essayText;
	}

	/** @return the result, or null while the request is unanswered */
	public IWSResponse getResult() {
		return result;
	}

	public void setResult(final IWSResponse result) {
		this.result = result;
	}
}
