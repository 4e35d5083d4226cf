/*
 * Builds an evaluator from a response-rule-set content node: it turns the node's variable
 * declarations into typed template variables with per-name bounds, and wraps each
 * response-condition node in a ResponseCondition. The evaluate path copies the template variables,
 * lets each condition that can run at the current EvaluationPoint update the shared copy in
 * declaration order, then applies each variable's bounds. Other queries split conditions into
 * item-level ones (no respIdent) and response-level ones (matching a ResponseModel id), and fall
 * back to item-level when a response has none. Operator queries sort operators by weight (EQUAL,
 * then OR, then AND, then the rest) and either flatten them into simple operators or work out
 * which candidate answer keys fail them.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.VariableBounds;
import vue.exam.driver.KeyUtils;

public final class ResponseRuleSetImpl
implements ResponseRuleSet {
    /**
     * Messages passed to Validator.notNull and the type-mismatch exception, indexed by position
     * and filled in the static initializer.
     */
    private static final String[] strings;
    /**
     * Used in place of a missing VARIABLES attribute, so a rule set without declared variables
     * builds no variables rather than failing.
     */
    private static final ContentNode[] EMPTY_CONTENT_NODES;
    /**
     * Template variables in declaration order; callers and evaluate only ever receive copies made
     * by cloneVariableList.
     */
    private final List<Variable> initialVariables = new ArrayList<Variable>();
    /**
     * Conditions in the order of the RESPONSE_CONDITIONS attribute; evaluate and every lookup walk
     * them in this order.
     */
    private final List<ResponseCondition> conditions = new ArrayList<ResponseCondition>();
    /**
     * Bounds per declared variable name; a repeated name overwrites the earlier bounds while both
     * variables stay in initialVariables.
     */
    private final Map<String, VariableBounds> nameToBounds = new HashMap<String, VariableBounds>();
    protected static final String MIN_VARIABLE_NAME;
    protected static final String MAX_VARIABLE_NAME;
    private static final ResponseOperatorComparator COMPARATOR;

    /**
     * RESPONSE_CONDITIONS must be present, but VARIABLES may be absent. Variables are built before
     * conditions so that initialVariables is already filled when it is handed to each
     * ResponseCondition.
     */
    public ResponseRuleSetImpl(ContentNode contentNode, ResponseModel[] responseModels, SecondaryBeanFactory beanFactory, EvaluatorControl evaluatorControl) {
        Validator.notNull(strings[4], contentNode);
        if (!contentNode.getType().equals((Object)NodeType.RESPONSE_RULE_SET)) {
            throw new IllegalArgumentException(strings[3] + contentNode.getType());
        }
        ContentNode[] resp = (ContentNode[])contentNode.getAttribute(AttributeKey.RESPONSE_CONDITIONS);
        ContentNode[] variables = contentNode.getAttribute(AttributeKey.VARIABLES) == null ? EMPTY_CONTENT_NODES : (ContentNode[])contentNode.getAttribute(AttributeKey.VARIABLES);
        Validator.notNull(strings[2], resp);
        Validator.notNull(strings[1], variables);
        for (ContentNode variable : variables) {
            this.constructVariable(variable);
        }
        for (ContentNode responseCondition : resp) {
            this.conditions.add(new ResponseCondition(responseCondition, responseModels, beanFactory, evaluatorControl, this.initialVariables));
        }
    }

    /**
     * VARIABLE_TYPE must be present, because a null type throws NullPointerException at the first
     * equals call. Bounds are recorded for every node, but a type other than the four handled here
     * yields no variable. A missing BOOLEAN default becomes false through Boolean.valueOf.
     */
    private void constructVariable(ContentNode contentNode) {
        Variable var = null;
        String varName = (String)contentNode.getAttribute(AttributeKey.VARIABLE_NAME);
        String varValue = (String)contentNode.getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE);
        String minValue = (String)contentNode.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
        String maxValue = (String)contentNode.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
        String title = (String)contentNode.getAttribute(AttributeKey.TITLE);
        String createVar = (String)contentNode.getAttribute(AttributeKey.RESPONSE_NAME);
        VariableType variableType = (VariableType)contentNode.getAttribute(AttributeKey.VARIABLE_TYPE);
        this.nameToBounds.put(varName, new VariableBounds(variableType, minValue, maxValue));
        if (variableType.equals((Object)VariableType.INTEGER)) {
            var = ResponseRuleSetImpl.constructIntegerVariable(varName, varValue, minValue, maxValue);
        } else if (variableType.equals((Object)VariableType.BOOLEAN)) {
            var = new BooleanVariable(varName, Boolean.valueOf(varValue));
        } else if (variableType.equals((Object)VariableType.DOUBLE)) {
            var = ResponseRuleSetImpl.constructDoubleVariable(varName, varValue, minValue, maxValue);
        } else if (variableType.equals((Object)VariableType.STRING)) {
            var = new StringVariable(varName, varValue);
        }
        if (var != null) {
            if (title != null) {
                var.setTitle(title);
            }
            if (createVar != null) {
                var.setRespIdent(createVar);
            }
            this.initialVariables.add(var);
        }
    }

    /**
     * The default, minimum and maximum stay as strings here. The limits become sub-variables named
     * MIN_VARIABLE_NAME and MAX_VARIABLE_NAME, and each is added only when present.
     */
    private static Variable constructDoubleVariable(String varName, String varValue, String minValue, String maxValue) {
        Variable var = new DoubleVariable(varName, varValue);
        if (minValue != null) {
            var.addSubVariable(new DoubleVariable(MIN_VARIABLE_NAME, minValue));
        }
        if (maxValue != null) {
            var.addSubVariable(new DoubleVariable(MAX_VARIABLE_NAME, maxValue));
        }
        return var;
    }

    /**
     * Integer.parseInt requires a numeric default and numeric limits, so a missing or non-numeric
     * default throws NumberFormatException. For example, default "5", min "0" and max absent give
     * a variable of 5 with a single min sub-variable of 0.
     */
    private static Variable constructIntegerVariable(String varName, String varValue, String minValue, String maxValue) {
        Variable var = new IntegerVariable(varName, Integer.parseInt(varValue));
        if (minValue != null) {
            var.addSubVariable(new IntegerVariable(MIN_VARIABLE_NAME, Integer.parseInt(minValue)));
        }
        if (maxValue != null) {
            var.addSubVariable(new IntegerVariable(MAX_VARIABLE_NAME, Integer.parseInt(maxValue)));
        }
        return var;
    }

    /**
     * Builds a new list holding what v.copy returns for each template variable, keeping the same
     * order and names, so the lists handed out are never initialVariables itself.
     */
    private List<Variable> cloneVariableList() {
        ArrayList<Variable> infixExpression = new ArrayList<Variable>(this.initialVariables.size());
        for (Variable v : this.initialVariables) {
            infixExpression.add(v.copy(v.getName()));
        }
        return infixExpression;
    }

    /**
     * Returns true as soon as one item-level correct condition is met at the current
     * EvaluationPoint. It returns false when there are no item-level correct conditions or none is
     * met, and response-level conditions are never consulted.
     */
    @Override
    public boolean correctConditionsMet() {
        List<ResponseCondition> conditions = this.getCorrectConditions();
        if (conditions.isEmpty()) {
            return false;
        }
        EvaluationPoint ep = EvaluationPoint.getEvaluationPoint();
        for (ResponseCondition responseCondition : conditions) {
            if (responseCondition.getRespIdent() != null || !responseCondition.isMet(ep)) continue;
            return true;
        }
        return false;
    }

    @Override
    public List<Variable> evaluate() {
        // The EvaluationPoint is obtained once, so every condition in this pass is judged at the
        // same point.
        List<Variable> vars = this.cloneVariableList();
        EvaluationPoint ep = EvaluationPoint.getEvaluationPoint();
        // Conditions share one variable list, so a later condition sees the values written by
        // earlier ones, and reordering conditions can change the result.
        for (ResponseCondition c : this.conditions) {
            if (!c.canEvaluate(ep)) continue;
            c.evaluate(ep, vars);
        }
        ArrayList<Variable> newVars = new ArrayList<Variable>(vars.size());
        // Every declared name has bounds, so declared variables always pass through convert. Only
        // variables whose names have no entry in nameToBounds are returned unchanged.
        for (Variable v : vars) {
            VariableBounds bounds = this.nameToBounds.get(v.getName());
            newVars.add(bounds == null ? v : bounds.convert(v));
        }
        return newVars;
    }

    /**
     * Sorts the item-level correct operators by weight, with EQUAL first and AND last. It then
     * flattens each one through getSimpleCorrectResponseOperators and concatenates the results.
     */
    @Override
    public Collection<ImmutableResponseOperator> getAllCorrectResponseOperators() {
        List<ResponseCondition> correctConditions = this.getCorrectConditions();
        if (correctConditions.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<ImmutableResponseOperator> operators = new ArrayList<ImmutableResponseOperator>(correctConditions.size());
        for (ResponseCondition condition : correctConditions) {
            operators.add(condition.getResponseOperator());
        }
        Collections.sort(operators, COMPARATOR);
        ArrayList<ImmutableResponseOperator> collection = new ArrayList<ImmutableResponseOperator>();
        for (ImmutableResponseOperator immutableResponseOperator : operators) {
            collection.addAll(ResponseRuleSetImpl.getSimpleCorrectResponseOperators(immutableResponseOperator));
        }
        return collection;
    }

    /**
     * Uses the model's response-level correct conditions, or the item-level ones when there are
     * none. It returns one flattened list per operator in weight order, and an empty outer list
     * when both sets are empty.
     */
    @Override
    public List<List<ImmutableResponseOperator>> getAllCorrectResponseOperators(ResponseModel model) {
        List<ResponseCondition> correctConditions = this.getCorrectConditions(model);
        if (correctConditions.isEmpty()) {
            correctConditions = this.getCorrectConditions();
        }
        ArrayList<ImmutableResponseOperator> operators = new ArrayList<ImmutableResponseOperator>(correctConditions.size());
        for (ResponseCondition condition : correctConditions) {
            operators.add(condition.getResponseOperator());
        }
        Collections.sort(operators, COMPARATOR);
        ArrayList<List<ImmutableResponseOperator>> collection = new ArrayList<List<ImmutableResponseOperator>>();
        for (ImmutableResponseOperator responseOperator : operators) {
            ArrayList<ImmutableResponseOperator> correctResponseOps = new ArrayList<ImmutableResponseOperator>();
            correctResponseOps.addAll(ResponseRuleSetImpl.getSimpleCorrectResponseOperators(responseOperator));
            collection.add(correctResponseOps);
        }
        return collection;
    }

    @Override
    public List<ResponseCondition> getConditions() {
        // Returns a new list, so callers can change it without affecting this rule set.
        return new ArrayList<ResponseCondition>(this.conditions);
    }

    /**
     * Item-level correct conditions are those flagged correct and carrying no respIdent.
     */
    @Override
    public List<ResponseCondition> getCorrectConditions() {
        ArrayList<ResponseCondition> corr = new ArrayList<ResponseCondition>();
        for (ResponseCondition condition : this.conditions) {
            if (!condition.isCorrectCondition() || condition.getRespIdent() != null) continue;
            corr.add(condition);
        }
        return corr;
    }

    @Override
    public List<ResponseCondition> getCorrectConditions(@NotNull ResponseModel model) {
        Validator.notNull(strings[0], model);
        return this.getResponseCorrectConditions(model.getId());
    }

    /**
     * Matches respIdent exactly against each condition's respIdent, so conditions with a null
     * respIdent never match here.
     */
    private List<ResponseCondition> getResponseCorrectConditions(String respIdent) {
        Validator.notNull(strings[5], respIdent);
        ArrayList<ResponseCondition> corr = new ArrayList<ResponseCondition>();
        for (ResponseCondition condition : this.conditions) {
            if (!respIdent.equals(condition.getRespIdent()) || !condition.isCorrectCondition()) continue;
            corr.add(condition);
        }
        return corr;
    }

    /**
     * Collects item-level responses first and response-level ones second. The LinkedHashSet keeps
     * first-seen order and drops keys produced by both.
     */
    @Override
    public Set<String> getCorrectResponse(ResponseModel model) {
        LinkedHashSet<String> respKeys = new LinkedHashSet<String>();
        Iterator<ResponseCondition> iterator = this.getCorrectConditions().iterator();
        while (iterator.hasNext()) {
            ResponseCondition condition = iterator.next();
            respKeys.addAll(condition.getResponses(model));
        }
        iterator = this.getCorrectConditions(model).iterator();
        while (iterator.hasNext()) {
            ResponseCondition condition = iterator.next();
            respKeys.addAll(condition.getResponses(model));
        }
        return respKeys;
    }

    @Override
    public Set<String> getItemCorrectResponse(ResponseModel model) {
        List<ResponseCondition> conditions = this.getCorrectConditions();
        LinkedHashSet<String> respKeys = new LinkedHashSet<String>();
        for (ResponseCondition condition : conditions) {
            respKeys.addAll(condition.getResponses(model));
        }
        return respKeys;
    }

    /**
     * Only the first operator after sorting counts, which is the lowest-weight item-level correct
     * operator. Ties keep condition order because Collections.sort is stable. The result is that
     * operator flattened into simple operators.
     */
    @Override
    public Collection<ImmutableResponseOperator> getCorrectResponseOperators() {
        List<ResponseCondition> correctConditions = this.getCorrectConditions();
        if (correctConditions.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<ImmutableResponseOperator> operators = new ArrayList<ImmutableResponseOperator>(correctConditions.size());
        for (ResponseCondition condition : correctConditions) {
            operators.add(condition.getResponseOperator());
        }
        Collections.sort(operators, COMPARATOR);
        return ResponseRuleSetImpl.getSimpleCorrectResponseOperators(operators.get(0));
    }

    @Override
    public Set<String> getIncorrectKey(List<String> subset, String respIdent, int minSetSize, int maxSetSize) {
        // The HashSet discards the conditions' original order, so only the weight sort below
        // orders the operators.
        HashSet<ResponseCondition> incorrect = new HashSet<ResponseCondition>();
        incorrect.addAll(this.getResponseCorrectConditions(respIdent));
        if (incorrect.isEmpty()) {
            incorrect.addAll(this.getCorrectConditions());
        }
        if (incorrect.isEmpty()) {
            return new HashSet<String>();
        }
        ArrayList<ResponseCondition> conditions = new ArrayList<ResponseCondition>(incorrect);
        ArrayList<ImmutableResponseOperator> operators = new ArrayList<ImmutableResponseOperator>(conditions.size());
        for (ResponseCondition condition : conditions) {
            operators.add(condition.getResponseOperator());
        }
        Collections.sort(operators, COMPARATOR);
        Set<Set<String>> allKeys = KeyUtils.subsets(new HashSet<String>(subset), minSetSize, maxSetSize);
        HashSet<Set<String>> checkDuplicate = new HashSet<Set<String>>();
        for (ImmutableResponseOperator responseOperator : operators) {
            Set<Set<String>> computedIncorrect = this.getIncorrectKeys(responseOperator, subset, respIdent, minSetSize, maxSetSize);
            HashSet<Set<String>> retain = new HashSet<Set<String>>(allKeys);
            retain.retainAll(computedIncorrect);
            checkDuplicate.addAll(retain);
        }
        if (checkDuplicate.isEmpty()) {
            return new HashSet<String>();
        }
        // checkDuplicate is a HashSet, so which rejected key comes back follows hash iteration
        // order, not operator weight.
        return checkDuplicate.iterator().next();
    }

    /**
     * Dispatches on the operator type. Any type other than OR, AND, NOT or EQUAL rejects no key,
     * so the result is an empty set.
     */
    @Override
    public Set<Set<String>> getIncorrectKeys(ImmutableResponseOperator operator, List<String> subset, String respIdent, int minSetSize, int maxSetSize) {
        if (operator.getResponseOperatorType().equals((Object)ResponseOperatorType.OR)) {
            return this.getIncorrectKeysForDisjunction(operator, subset, respIdent, minSetSize, maxSetSize);
        }
        if (operator.getResponseOperatorType().equals((Object)ResponseOperatorType.AND)) {
            return this.getIncorrectKeysForConjunction(operator, subset, respIdent, minSetSize, maxSetSize);
        }
        if (operator.getResponseOperatorType().equals((Object)ResponseOperatorType.NOT)) {
            return this.getIncorrectKeysForNegation(operator, subset, respIdent, minSetSize, maxSetSize);
        }
        if (operator.getResponseOperatorType().equals((Object)ResponseOperatorType.EQUAL)) {
            return ResponseRuleSetImpl.getIncorrectKeysForEquality(operator, subset, respIdent, minSetSize, maxSetSize);
        }
        return new HashSet<Set<String>>();
    }

    /**
     * A key fails a conjunction if it fails any subordinate, so the subordinates' rejected keys
     * are unioned.
     */
    private Set<Set<String>> getIncorrectKeysForConjunction(ImmutableResponseOperator operator, List<String> subset, String respIdent, int minSetSize, int maxSetSize) {
        List<ImmutableResponseOperator> subordinates = new ArrayList<ImmutableResponseOperator>(operator.getSubordinates());
        HashSet<Set<String>> incorrect = new HashSet<Set<String>>();
        for (ImmutableResponseOperator operator1 : subordinates) {
            Set<Set<String>> combine = this.getIncorrectKeys(operator1, subset, respIdent, minSetSize, maxSetSize);
            incorrect.addAll(combine);
        }
        return incorrect;
    }

    /**
     * A key fails a disjunction only if it fails every subordinate, so the rejected sets are
     * intersected. At least one subordinate is needed, because incorrect.get(0) is read
     * unconditionally.
     */
    private Set<Set<String>> getIncorrectKeysForDisjunction(ImmutableResponseOperator operator, List<String> subset, String respIdent, int minSetSize, int maxSetSize) {
        List<ImmutableResponseOperator> subordinates = new ArrayList<ImmutableResponseOperator>(operator.getSubordinates());
        ArrayList<Set<Set<String>>> incorrect = new ArrayList<Set<Set<String>>>(subordinates.size());
        for (ImmutableResponseOperator operator1 : subordinates) {
            incorrect.add(this.getIncorrectKeys(operator1, subset, respIdent, minSetSize, maxSetSize));
        }
        HashSet<Set<String>> combine = new HashSet<Set<String>>(incorrect.get(0));
        for (int i = 1; i < incorrect.size(); ++i) {
            combine.retainAll(incorrect.get(i));
        }
        return combine;
    }

    /**
     * Rejects keys only for the operator's own response, with respident compared ignoring case.
     * Any candidate key lacking the comparison target is rejected. For example, with subset [A, B,
     * C] and target A, if subsets yields the one-element sets, then {B} and {C} are rejected.
     */
    private static Set<Set<String>> getIncorrectKeysForEquality(ImmutableResponseOperator operator, List<String> subset, String respIdent, int minSetSize, int maxSetSize) {
        HashSet<Set<String>> incorrect = new HashSet<Set<String>>();
        if (respIdent.equalsIgnoreCase(operator.getRespident())) {
            String incorrectKey = operator.getComparisonTarget();
            for (Set<String> key : KeyUtils.subsets(new HashSet<String>(subset), minSetSize, maxSetSize)) {
                if (key.contains(incorrectKey)) continue;
                incorrect.add(key);
            }
        }
        return incorrect;
    }

    /**
     * A negation rejects exactly the candidate keys that its subordinates do not reject. It starts
     * from all candidate subsets and removes the union of the subordinates' rejected keys.
     */
    private Set<Set<String>> getIncorrectKeysForNegation(ImmutableResponseOperator operator, List<String> subset, String respIdent, int minSetSize, int maxSetSize) {
        List<ImmutableResponseOperator> subordinates = new ArrayList<ImmutableResponseOperator>(operator.getSubordinates());
        HashSet<Set<String>> notCorrect = new HashSet<Set<String>>();
        for (ImmutableResponseOperator operator1 : subordinates) {
            Set<Set<String>> combine = this.getIncorrectKeys(operator1, subset, respIdent, minSetSize, maxSetSize);
            notCorrect.addAll(combine);
        }
        // The subset.size() argument only sizes the HashSet initially and does not limit its
        // contents.
        HashSet<Set<String>> correct = new HashSet<Set<String>>(subset.size());
        correct.addAll(KeyUtils.subsets(new HashSet<String>(subset), minSetSize, maxSetSize));
        for (Set<String> incorrectKey : notCorrect) {
            correct.remove(incorrectKey);
        }
        return correct;
    }

    @Override
    public List<Variable> getInitialVariables() {
        return this.cloneVariableList();
    }

    /**
     * Reduces an operator tree to leaf operators that describe one correct answer. An OR keeps
     * only its lowest-weight branch, and an AND concatenates all its branches. A NOT contributes
     * nothing, and any other type is returned as itself. For example, AND(EQUAL a, OR(AND(EQUAL
     * x), EQUAL b)) gives [a, b].
     */
    private static Collection<ImmutableResponseOperator> getSimpleCorrectResponseOperators(ImmutableResponseOperator operator) {
        Collection<ImmutableResponseOperator> collection;
        if (operator.getResponseOperatorType().equals((Object)ResponseOperatorType.OR)) {
            // The sort is done on a copy, so the operator's own subordinate order is left
            // untouched. An OR needs at least one subordinate for get(0).
            ArrayList<ImmutableResponseOperator> subOperators = new ArrayList<ImmutableResponseOperator>(operator.getSubordinates());
            Collections.sort(subOperators, COMPARATOR);
            collection = ResponseRuleSetImpl.getSimpleCorrectResponseOperators(subOperators.get(0));
        } else if (operator.getResponseOperatorType().equals((Object)ResponseOperatorType.AND)) {
            ArrayList<ImmutableResponseOperator> correctOperators = new ArrayList<ImmutableResponseOperator>();
            List<ImmutableResponseOperator> subOperators = operator.getSubordinates();
            for (ImmutableResponseOperator imResOp : subOperators) {
                correctOperators.addAll(ResponseRuleSetImpl.getSimpleCorrectResponseOperators(imResOp));
            }
            collection = correctOperators;
        } else {
            collection = operator.getResponseOperatorType().equals((Object)ResponseOperatorType.NOT) ? Collections.<ImmutableResponseOperator>emptyList() : Arrays.asList(operator);
        }
        return collection;
    }

    /**
     * Is true only when the model's id has at least one response-level correct condition, with no
     * fallback to item-level conditions.
     */
    @Override
    public boolean isResponseLevelOperatorAvailable(ResponseModel model) {
        return !this.getCorrectConditions(model).isEmpty();
    }

    /**
     * The result is NA only when neither item-level nor respItem-level correct conditions exist.
     * Response-level conditions take precedence when present. Otherwise item-level conditions
     * decide, and the state becomes MET on the first condition met at the current EvaluationPoint.
     */
    @Override
    public CorrectState correctConditionsMetForResponse(String respItem) {
        List<ResponseCondition> conditions = this.getCorrectConditions();
        if (conditions.isEmpty() && this.getResponseCorrectConditions(respItem).isEmpty()) {
            return CorrectState.CORRECT_CONDITIONS_NA;
        }
        EvaluationPoint ep = EvaluationPoint.getEvaluationPoint();
        CorrectState correctState = CorrectState.CORRECT_CONDITIONS_NOT_MET;
        List<ResponseCondition> questionRespCond = this.getResponseCorrectConditions(respItem);
        if (!questionRespCond.isEmpty()) {
            for (ResponseCondition q : questionRespCond) {
                if (!q.isMet(ep)) continue;
                correctState = CorrectState.CORRECT_CONDITIONS_MET;
                break;
            }
        } else {
            for (ResponseCondition responseCondition : conditions) {
                if (responseCondition.getRespIdent() != null || !responseCondition.isMet(ep)) continue;
                correctState = CorrectState.CORRECT_CONDITIONS_MET;
                break;
            }
        }
        return correctState;
    }

    /**
     * XOR-decodes an obfuscated string constant with a five-character rolling key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 36;
                    break;
                }
                case 1: {
                    key = 115;
                    break;
                }
                case 2: {
                    key = 44;
                    break;
                }
                case 3: {
                    key = 45;
                    break;
                }
                default: {
                    key = 25;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // The result is interned, so equal decoded values share one String instance.
        return new String(chars).intern();
    }

    static {
        // Sets the sub-variable names, the message array, the comparator and the empty node array
        // before any instance is built.
        MAX_VARIABLE_NAME = decode("I\022T"); // "max"
        MIN_VARIABLE_NAME = decode("I\032B"); // "min"
        String[] stringArray = new String[6];
        stringArray[0] = decode("");
        stringArray[1] = decode("");
        stringArray[2] = decode("");
        stringArray[3] = decode("");
        stringArray[4] = decode("");
        stringArray[5] = decode("");
        strings = stringArray;
        COMPARATOR = new ResponseOperatorComparator();
        EMPTY_CONTENT_NODES = new ContentNode[0];
    }

    /**
     * Orders operators by a fixed weight per type, with lower weights sorting first. Types without
     * a weight sort last with weight 10, so NOT and any unlisted type tie with each other.
     */
    private static final class ResponseOperatorComparator
    implements Comparator<ImmutableResponseOperator> {
        private static final Map<ResponseOperatorType, Integer> OPERATOR_WEIGHTS = new EnumMap<ResponseOperatorType, Integer>(ResponseOperatorType.class);
        private static final int DEFAULT_WEIGHT = 10;

        private ResponseOperatorComparator() {
        }

        @Override
        public int compare(ImmutableResponseOperator o1, ImmutableResponseOperator o2) {
            Integer o1Weight = OPERATOR_WEIGHTS.get((Object)o1.getResponseOperatorType());
            Integer o2Weight = OPERATOR_WEIGHTS.get((Object)o2.getResponseOperatorType());
            if (o1Weight == null) {
                o1Weight = 10;
            }
            if (o2Weight == null) {
                o2Weight = 10;
            }
            return o1Weight.compareTo(o2Weight);
        }

        static {
            // These three weights make EQUAL sort ahead of OR, and OR ahead of AND, in every sort
            // that uses COMPARATOR.
            OPERATOR_WEIGHTS.put(ResponseOperatorType.EQUAL, 1);
            OPERATOR_WEIGHTS.put(ResponseOperatorType.OR, 2);
            OPERATOR_WEIGHTS.put(ResponseOperatorType.AND, 3);
        }
    }
}
