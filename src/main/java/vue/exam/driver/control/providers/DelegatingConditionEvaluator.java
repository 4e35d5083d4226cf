package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;

/**
 * A condition evaluator that delegates all operations to a validation
 * listener.
 *
 * @see ValidationListener
 * @see ConditionEvaluator
 */
public final class DelegatingConditionEvaluator implements ConditionEvaluator {
    private final ValidationListener delegate;

    /**
     * Creates a new delegating condition evaluator with the specified validation
     * listener.
     *
     * @param delegate the validation listener to delegate to, must not be
     *                 {@code null}
     */
    public DelegatingConditionEvaluator(ValidationListener delegate) {
        Validator.notNull(strings, delegate);
        this.delegate = delegate;
    }

    @Override
    public void configure(ContentNode node) {
        delegate.configure(node);
    }

    @Override
    public ConditionResult evaluate(ContentKey identifier) {
        return delegate.evaluate(identifier);
    }

    @Override
    public String formattedCondition(ContentKey identifier) {
        return delegate.formattedCondition(identifier);
    }

    private static final String strings;

    // Decodes the message string with a repeating five-value XOR key.
    static {
        char[] encryptedChars = "".toCharArray();
        for (int i = 0; i < encryptedChars.length; i++) {
            encryptedChars[i] ^= switch (i % 5) {
                case 0 -> 64;
                case 1 -> 105;
                case 2 -> 35;
                case 3 -> 119;
                default -> 18;
            };
        }
        strings = new String(encryptedChars).intern();
    }
}
