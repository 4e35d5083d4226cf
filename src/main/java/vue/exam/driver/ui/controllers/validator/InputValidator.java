package vue.exam.driver.ui.controllers.validator;

import vue.exam.core.content.ContentNode;

/**
 * Accepts or rejects the text a candidate types by the rules of the item.
 */
public interface InputValidator
{
	/**
	 * Reads the rules.
	 *
	 * @param validation the item's input validation node; <code>null</code> for no rules
	 */
	void configure(ContentNode validation);

	/**
	 * @param mode whether the text is still being typed or is final
	 * @param text the text; <code>null</code> is the empty text
	 * @return whether the text satisfies the rules
	 */
	boolean validate(ValidationMode mode, String text);
}
