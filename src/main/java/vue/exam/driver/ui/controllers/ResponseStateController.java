package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.ResponseStateRuleSet;

/**
 * Evaluates an item's response state rule sets (which e.g. lock or enable responses depending on others) when
 * the item is shown and after every change of a response.
 */
public final class ResponseStateController implements ResponseListener
{
	private final ResponseStateRuleSet[] ruleSets;

	private final ResponseView[] controllers;

	private boolean initialized;

	/**
	 * @param ruleSets the item's rule sets
	 * @param controllers the item's response controllers
	 */
	public ResponseStateController(final ResponseStateRuleSet[] ruleSets, final ResponseView[] controllers)
	{
		Validator.notNull("ruleSets", ruleSets);
		Validator.notNull("controllers", controllers);
		this.ruleSets = ruleSets.clone();
		this.controllers = controllers.clone();
	}

	/**
	 * Evaluates the rule sets and follows the responses from now on; does nothing when called again.
	 */
	public void initialize()
	{
		if (this.initialized)
		{
			return;
		}
		this.initialized = true;
		for (ResponseView controller : this.controllers)
		{
			controller.setResponseListener(this);
		}
		evaluate();
	}

	/**
	 * Evaluates the rule sets after a response changed.
	 */
	@Override
	public void onResponse(final ResponseEvent responseEvent)
	{
		evaluate();
	}

	private void evaluate()
	{
		for (ResponseStateRuleSet ruleSet : this.ruleSets)
		{
			ruleSet.evaluate();
		}
	}
}
