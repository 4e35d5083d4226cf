/*
 * A ResponseRuleSet for an item with no response rules. Every query about conditions, correct
 * responses, incorrect keys or operators returns an empty collection, and evaluation hands back
 * only the initial variables. The constructor freezes one read-only copy of the given variables,
 * and evaluate and getInitialVariables share it, so repeated calls see the same list.
 */
package vue.exam.driver.control.sequencing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.evaluators.CorrectState;
import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;

/**
 * The rule set of an item without response rules: no conditions, no correct
 * response, only the initial variables it was given.
 */
final class NullRuleSet implements ResponseRuleSet
{
    /**
     * Shared by evaluate and getInitialVariables; callers receive this same instance each time and
     * cannot modify it through the returned reference.
     */
    private final List<Variable> initialVariables;

    /**
     * @param initialVariables the variables the item starts with, null for none
     */
    NullRuleSet(List<Variable> initialVariables)
    {
        // Copying first keeps later changes to the caller's list from reaching this rule set, and
        // the wrapper makes add or remove on the returned list throw
        // UnsupportedOperationException; null becomes an empty list, so neither getter returns
        // null.
        this.initialVariables = initialVariables == null
            ? Collections.<Variable>emptyList()
            : Collections.unmodifiableList(new ArrayList<Variable>(initialVariables));
    }

    /** There are no rules: evaluating leaves the initial variables. */
    @Override
    public List<Variable> evaluate()
    {
        // Same instance as getInitialVariables, so evaluating any number of times yields identical
        // variables.
        return initialVariables;
    }

    @Override
    public List<Variable> getInitialVariables()
    {
        return initialVariables;
    }

    /**
     * Empty, which is consistent with correctConditionsMet reporting false below.
     */
    @Override
    public List<ResponseCondition> getCorrectConditions()
    {
        return Collections.emptyList();
    }

    @Override
    public List<ResponseCondition> getConditions()
    {
        return Collections.emptyList();
    }

    /**
     * No response of any model is counted correct.
     */
    @Override
    public Set<String> getItemCorrectResponse(ResponseModel model)
    {
        return Collections.emptySet();
    }

    @Override
    public List<ResponseCondition> getCorrectConditions(ResponseModel model)
    {
        return Collections.emptyList();
    }

    @Override
    public Collection<ImmutableResponseOperator> getCorrectResponseOperators()
    {
        return Collections.emptyList();
    }

    @Override
    public Set<String> getCorrectResponse(ResponseModel model)
    {
        return Collections.emptySet();
    }

    /**
     * The arguments are ignored, since without conditions no incorrect key can be built.
     */
    @Override
    public Set<String> getIncorrectKey(List<String> incorrectModels, String attribute, int start, int length)
    {
        return Collections.emptySet();
    }

    @Override
    public Set<Set<String>> getIncorrectKeys(ImmutableResponseOperator and, List<String> incorrectModelValue,
            String attribute, int start, int length)
    {
        return Collections.emptySet();
    }

    @Override
    public Collection<ImmutableResponseOperator> getAllCorrectResponseOperators()
    {
        return Collections.emptyList();
    }

    @Override
    public List<List<ImmutableResponseOperator>> getAllCorrectResponseOperators(ResponseModel model)
    {
        return Collections.emptyList();
    }

    /** Without correct conditions they do not apply to any response. */
    @Override
    public CorrectState correctConditionsMetForResponse(String responseData)
    {
        return CorrectState.CORRECT_CONDITIONS_NA;
    }

    /** Without correct conditions none is met. */
    @Override
    public boolean correctConditionsMet()
    {
        return false;
    }

    @Override
    public boolean isResponseLevelOperatorAvailable(ResponseModel responseElement)
    {
        // No model has a response-level operator here.
        return false;
    }
}
