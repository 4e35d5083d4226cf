package vue.exam.driver.ui;

import java.awt.Color;

import vue.exam.core.resource.TokenResolver;

/**
 * An accommodation run for content (reading it aloud, showing it larger, ...). Actions are beans
 * created by type name; each is configured with the URI of its action node before it runs.
 */
public interface AccommodationAction {

	/**
	 * @param uri the URI of the action node (may hold tokens), may be null
	 * @param highlightColor the colour to highlight the content with while the action runs
	 */
	void configure(String uri, Color highlightColor);

	/**
	 * Runs the action; called off the event dispatch thread.
	 *
	 * @param context the trigger and content
	 * @param resolver resolves the tokens of the URI, with the content's variables
	 */
	void perform(ExamContext context, TokenResolver resolver);

	/**
	 * Stops the action and removes what it shows.
	 */
	void clear();
}
