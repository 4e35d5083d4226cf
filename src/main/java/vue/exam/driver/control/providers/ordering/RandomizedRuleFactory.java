package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Makes the selection rule of an adaptive ordering: the rule takes one of the first
 * {@link AttributeKey#RANDOMIZATION} pending items (1 when the order parameters give none) in the
 * order of the comparator in use, at random from the delivery's seeded random source.
 */
public final class RandomizedRuleFactory implements RuleFactory {

    private final Random random;

    /**
     * @param random the seeded random source of the delivery
     */
    public RandomizedRuleFactory(Random random) {
        Validator.notNull("random", random);
        this.random = random;
    }

    @Override
    public ViewComponent create(ContentNode orderParameters, String name) {
        Validator.notNull("orderParameters", orderParameters);
        Integer count = (Integer) orderParameters.getAttribute(AttributeKey.RANDOMIZATION);
        if (count != null && count.intValue() < 1) {
            throw new IllegalArgumentException("The randomization of " + name + " is below 1: " + count);
        }
        return new RandomizedSelection(random, count == null ? 1 : count.intValue());
    }
}
