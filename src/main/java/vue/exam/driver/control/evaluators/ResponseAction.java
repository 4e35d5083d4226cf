package vue.exam.driver.control.evaluators;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An interface indicating that the implementing class performs an action as a
 * result of a response condition being evaluated.
 * 
 */
public interface ResponseAction
{

	/**
	 * Configure the response action by providing it the
	 * {@link ContentNode} it is to wrap.
	 * 
	 * @param configData
	 *            The {@link ContentNode} which provides the configuration data
	 *            for the response action
	 * @param allItems
	 *            The {@link ResponseModel} items this response action is
	 *            linked to
	 * @param secondaryFactory
	 *            The {@link EvaluatorControl} this response action works with
	 * @param variableCollection
	 *            A {@link List} of {@link Variable} instances that may be
	 *            modified by this response action
	 */
	public void configure(
			ContentNode configData,
			ResponseModel[] allItems,
			EvaluatorControl secondaryFactory,
			List<Variable> variableCollection);

	/**
	 * Get immutable equivalent of this response action
	 * 
	 * @return The immutable equivalent of this response action
	 */
	public ImmutableResponseAction getImmutableResponseAction();

	/**
	 * Get the names of the variable(s) that are set or modified by this
	 * response action.
	 * 
	 * @return A {@link List} of {@link String} objects
	 */
	public List<String> getVariableNames();

	/**
	 * Perform this response action
	 * 
	 * @param outcomeVariableCollection
	 *            List of {@link Variable} instances
	 */
	public void perform(final List<Variable> outcomeVariableCollection);
}
