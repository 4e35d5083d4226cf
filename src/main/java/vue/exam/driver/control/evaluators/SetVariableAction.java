package vue.exam.driver.control.evaluators;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseActionImpl;
import vue.exam.core.script.api.ResponseActionType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * ResponseAction that sets a variable of the rule set (e.g. the item's SCORE) to the authored value when its
 * condition holds: the node's VARIABLE_NAME and VALUE.
 */
public final class SetVariableAction implements ResponseAction {

	/** The name of the variable set. */
	private String variableName;

	/** The value set, in the variable type's text form. */
	private String value;

	@Override
	public void configure(final ContentNode configData, final ResponseModel[] allItems,
			final EvaluatorControl secondaryFactory, final List<Variable> variableCollection) {
		Validator.notNull("configData", configData);
		variableName = (String) configData.getAttribute(AttributeKey.VARIABLE_NAME);
		value = (String) configData.getAttribute(AttributeKey.VALUE);
		Validator.notNull("VARIABLE_NAME", variableName);
	}

	@Override
	public ImmutableResponseAction getImmutableResponseAction() {
		return new ImmutableResponseActionImpl(value == null ? "" : value, ResponseActionType.SET, getVariableNames());
	}

	@Override
	public List<String> getVariableNames() {
		return Collections.singletonList(variableName);
	}

	/** Replaces the variable of this name by one of its type, title and sub-variables holding the value. */
	@Override
	public void perform(final List<Variable> outcomeVariableCollection) {
		for (int i = 0; i < outcomeVariableCollection.size(); i++) {
			final Variable old = outcomeVariableCollection.get(i);
			if (old.getName().equalsIgnoreCase(variableName)) {
				final Variable set = old.getType().makeVariable(old.getName(), value);
				set.setTitle(old.getTitle());
				set.setRespIdent(old.getRespIdent());
				set.addAllSubVariables(old.getSubVariables());
				outcomeVariableCollection.set(i, set);
			}
		}
	}
}
