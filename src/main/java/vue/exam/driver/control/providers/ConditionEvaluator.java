package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

/**
 * Evaluates the preconditions authored on the children of a container node.
 */
public interface ConditionEvaluator {

    /** The outcome of a condition. */
    enum ConditionResult {
        /** The condition holds. */
        TRUE,
        /** The condition does not hold. */
        FALSE,
        /** The condition cannot be evaluated yet (a value it reads is not known). */
        UNDETERMINED
    }

    /**
     * Finds a value when it is needed; <code>null</code> while it is not available.
     *
     * @param <T> the type of the value
     */
    interface InputFinder<T> {
        T find();
    }

    /**
     * @param node the container node whose child preconditions are evaluated
     */
    void configure(ContentNode node);

    /**
     * @param key the key of a child
     * @return the outcome of the child's precondition, TRUE for a child without one
     */
    ConditionResult evaluate(ContentKey key);

    /**
     * @param key the key of a child
     * @return the child's precondition as text, for logs
     */
    String formattedCondition(ContentKey key);
}
