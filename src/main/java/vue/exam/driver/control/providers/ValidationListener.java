package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

/**
 * The engine that a {@link DelegatingConditionEvaluator} hands the evaluation of preconditions to.
 */
public interface ValidationListener {

    void configure(ContentNode node);

    ConditionEvaluator.ConditionResult evaluate(ContentKey key);

    String formattedCondition(ContentKey key);
}
