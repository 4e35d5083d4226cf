package vue.exam.driver.ui.controllers.validator;

/**
 * When a text is validated.
 */
public enum ValidationMode
{
	/** While the candidate types: the text may still be unfinished. */
	INTERMEDIATE,
	/** When the response is taken: the text must satisfy every rule. */
	FINAL
}
