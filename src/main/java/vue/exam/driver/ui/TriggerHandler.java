package vue.exam.driver.ui;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.resource.TokenResolver;

/**
 * Makes the action registered for a trigger: the action beans of the action nodes, configured
 * with their URIs and run one after another.
 */
final class TriggerHandler {

	private final List<ActionDescriptor> actions;
	private final SecondaryBeanFactory beanFactory;
	private final Color highlightColor;

	TriggerHandler(final List<ActionDescriptor> actions, final SecondaryBeanFactory beanFactory,
			final Color highlightColor) {
		this.actions = new ArrayList<ActionDescriptor>(actions);
		this.beanFactory = beanFactory;
		this.highlightColor = highlightColor;
	}

	/**
	 * @return a new action running the configured action beans in order
	 */
	AccommodationAction createAction() {
		final List<AccommodationAction> created = new ArrayList<AccommodationAction>(actions.size());
		for (final ActionDescriptor descriptor : actions) {
			final AccommodationAction action = (AccommodationAction) beanFactory.create(descriptor.getType());
			action.configure(descriptor.getUri(), highlightColor);
			created.add(action);
		}
		return created.size() == 1 ? created.get(0) : new SequenceAction(created);
	}

	/** Runs several actions one after another. */
	private static final class SequenceAction implements AccommodationAction {

		private final List<AccommodationAction> actions;

		SequenceAction(final List<AccommodationAction> actions) {
			this.actions = actions;
		}

		@Override
		public void configure(final String uri, final Color highlightColor) {
			for (final AccommodationAction action : actions) {
				action.configure(uri, highlightColor);
			}
		}

		@Override
		public void perform(final ExamContext context, final TokenResolver resolver) {
			for (final AccommodationAction action : actions) {
				action.perform(context, resolver);
			}
		}

		@Override
		public void clear() {
			for (final AccommodationAction action : actions) {
				action.clear();
			}
		}
	}
}
