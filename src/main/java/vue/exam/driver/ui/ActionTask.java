/*
 * Wraps one accommodation action as a Runnable: run passes the stored context and token resolver
 * to the action, and any RuntimeException it throws is logged with the context's id instead of
 * leaving run.
 */
package vue.exam.driver.ui;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.TokenResolver;

/**
 * Runs an accommodation action on the accommodation thread; a failure is logged.
 */
final class ActionTask implements Runnable {

	private static final Category LOG = Logger.getLogger(ActionTask.class);

	private final AccommodationAction action;
	private final ExamContext context;
	private final TokenResolver resolver;

	ActionTask(final AccommodationAction action, final ExamContext context, final TokenResolver resolver) {
		this.action = action;
		this.context = context;
		this.resolver = resolver;
	}

	@Override
	public void run() {
		// Only RuntimeException is caught, so an Error thrown by the action still leaves run.
		try {
			action.perform(context, resolver);
		} catch (final RuntimeException e) {
			LOG.error("The accommodation action for " + context.getId() + " failed", e);
		}
	}
}
