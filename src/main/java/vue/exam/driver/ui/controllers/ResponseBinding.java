/*
 * Declares message text, node loading and an over-count check for responses.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

public interface ResponseBinding {
	String getText();

	void loadFromNode(ContentNode node);

	boolean exceedsCount(final ResponseModel model);
}
