package vue.exam.driver.ui.controllers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ResponseEntry;
import vue.exam.driver.control.items.VideoResponse;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.persistence.UpdateCheatingDetected;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.VideoResponseComponent;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * Controller of a video response item: the candidate marks frames of a video in a video response component
 * ({@link AttributeKey#INPUT_COMPONENT_INDEX}); the marked frames (a {@link VideoResponseInput}) are the
 * response. The component's player plays back the correct responses when the item has correct conditions. The
 * cheating detection rules of the item ({@link AttributeKey#RESPONSE_BINDINGS}: too many, too close or too regular
 * marks) are checked on each input, and cheating they find is journaled.
 */
public final class VideoResponseController extends PlayerResponseController<VideoResponse, VideoResponseComponent>
{
	private static final Logger LOG = Logger.getLogger(VideoResponseController.class);

	private final ResponseViewFactory viewFactory;

	private final ErrorHandler errors;

	private final PersistenceStore store;

	/** The cheating detection rules of the item's response, checked on each input. */
	private final List<ResponseBinding> bindings = new ArrayList<ResponseBinding>();

	private ResponseRuleSet rules;

	/**
	 * @param index index of the controller within its item
	 * @param node the video response item node
	 * @param model the item's response model
	 * @param store journals the candidate's changes
	 * @param ui the user interface controller
	 * @param stateMachine the delivery's state machine
	 * @param beanFactory creates beans
	 * @param history records the candidate's history
	 * @param errors reports errors
	 * @param sequencer the sequencer
	 * @param dialogs shows dialogs
	 * @param viewFactory creates the player of the component
	 */
	public VideoResponseController(final int index, final ContentNode node, final VideoResponse model,
		final PersistenceStore store, final UserInterfaceController ui, final StateMachine stateMachine,
		final SecondaryBeanFactory beanFactory, final HistoryRecorder history, final ErrorHandler errors,
		final Sequencer sequencer, final DialogHost dialogs, final ResponseViewFactory viewFactory)
	{
		super(index, node, model, store);
		Validator.notNull("viewFactory", viewFactory);
		this.viewFactory = viewFactory;
		this.errors = errors;
		this.store = store;
		final ContentNode[] rules = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSE_BINDINGS);
		for (ContentNode rule : rules == null ? new ContentNode[0] : rules)
		{
			final ResponseBinding binding = (ResponseBinding) beanFactory.create(rule);
			binding.loadFromNode(rule);
			this.bindings.add(binding);
		}
	}

	/**
	 * @return reports the critical failures of the component's player
	 */
	public ErrorHandler getErrorHandler()
	{
		return this.errors;
	}

	/**
	 * @return whether the rules set for the item have correct conditions for its response
	 */
	public boolean hasCorrectConditions()
	{
		return this.rules != null && !this.rules.getCorrectConditions(getModel()).isEmpty();
	}

	@Override
	public void setRules(final ResponseRuleSet ruleSet)
	{
		this.rules = ruleSet;
	}

	@Override
	protected void setUpComponents(final ContentComponent[] components)
	{
		this.component = (VideoResponseComponent) components[this.componentIndex];
		this.component.setPlayerFactory(this.viewFactory.createResponseComponent(this, getModel()));
		this.component.addListener(this);
		// the frames the candidate marked before are shown again
		final VideoResponseInput input = new VideoResponseInput();
		for (ResponseEntry entry : getModel().getResponses())
		{
			input.addResponse(entry.getFrame(), entry.getResponseTime());
		}
		this.component.setInputDescriptor(input);
		this.component.setEnabled(isEditable());
	}

	@Override
	protected boolean acceptsInput(final InputEvent event)
	{
		if (!(event.getInput() instanceof VideoResponseInput))
		{
			return false;
		}
		submitResponse(this.componentIndex, event.getInput());
		for (ResponseBinding binding : this.bindings)
		{
			if (!getModel().isCheatingDetected() && binding.exceedsCount(getModel()))
			{
				LOG.warn(getModel().getId() + ": " + binding.getText());
				this.store.execute(new UpdateCheatingDetected(getId(), true));
			}
		}
		return true;
	}

	/**
	 * Loads journalled frames into the model.
	 */
	@Override
	public void setInput(final int index, final InputDescriptor input)
	{
		getModel().loadInput(checkInput(index, input, VideoResponseInput.class));
	}

	/**
	 * Marks the middle frame of each correct response; without correct-response rules random frames when asked
	 * to (or when auto fill is on).
	 */
	@Override
	public void applyRules(final ResponseRuleSet ruleSet, final boolean force)
	{
		if (ruleSet == null)
		{
			return;
		}
		final VideoResponseInput input = new VideoResponseInput();
		for (List<ImmutableResponseOperator> group : ruleSet.getAllCorrectResponseOperators(getModel()))
		{
			for (ImmutableResponseOperator operator : group)
			{
				if (ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())
					&& getModel().getId().equalsIgnoreCase(operator.getRespident()))
				{
					input.addResponse(getModel().getFrameMidpoint(operator.getComparisonTarget()), 0L);
				}
			}
			if (input.getResponseCount() > 0)
			{
				submitResponse(this.componentIndex, input);
				return;
			}
		}
		if (force || getModel().isAutoFillEnabled())
		{
			submitRandomFrames();
		}
	}

	/**
	 * Marks random frames when asked to (or when auto fill is on).
	 */
	@Override
	public void clearRules(final ResponseRuleSet ruleSet, final boolean force)
	{
		if (force || getModel().isAutoFillEnabled())
		{
			submitRandomFrames();
		}
	}

	private void submitRandomFrames()
	{
		final VideoResponseInput input = new VideoResponseInput();
		for (Integer frame : getModel().pickRandomFrames())
		{
			input.addResponse(frame.intValue(), 0L);
		}
		submitResponse(this.componentIndex, input);
	}

	/**
	 * Sets the response as the model writes it.
	 */
	@Override
	public void setValue(final String value)
	{
		getModel().setCandidateResponse(value);
	}
}
