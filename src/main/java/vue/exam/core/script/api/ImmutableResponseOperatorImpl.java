/*
 * Holds one node of a response-operator tree that cannot be changed once built: either a
 * comparison leaf carrying a respident, an optional qualifier and a comparison target, or a
 * compound node whose subordinates are snapshots taken from ResponseOperator objects through
 * getImmutableResponseOperator. ResponseOperatorType.isComparisonOperator decides which kind a
 * type belongs to, and each constructor rejects the other kind with IllegalArgumentException. The
 * getters return the stored fields as they are.
 */
package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.driver.control.evaluators.ResponseOperator;

public class ImmutableResponseOperatorImpl implements ImmutableResponseOperator {

    private final String comparisonTarget;

    private final String qualifier;

    private final String respident;

    private final ResponseOperatorType responseOperatorType;

    private final List<ImmutableResponseOperator> subordinates;

	// when set, loops over subordinates and conditions stop early
	public static boolean loopBreakFlag = false;

	/**
	 * Validator and String.format take their messages from here by index: 0 and 2 are used as
	 * format patterns with the operator type name, 1 for a null type, 3 for an empty respident and
	 * 4 for an empty comparison target.
	 */
	private static final String[] messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Same as the four-argument constructor with a null qualifier.
     */
    public ImmutableResponseOperatorImpl(ResponseOperatorType responseOperatorType, String respident, String comparisonTarget) {
        this(responseOperatorType, null, respident, comparisonTarget);
    }

    public ImmutableResponseOperatorImpl(ResponseOperatorType responseOperatorType, String qualifier, String respident, String comparisonTarget) {
        // The respident check runs before the null-type check, so a call with an empty respident
        // and a null type fails on the respident.
        Validator.notEmpty(messages[3], respident);
        Validator.notNull(messages[1], responseOperatorType);
        if (!responseOperatorType.isComparisonOperator())
            throw new IllegalArgumentException(String.format(messages[2], responseOperatorType.name()));
        // EXTERNAL, UNANSWERED and RESPONSE_LOCKED are the only comparison types that accept a
        // null or empty comparison target; every other type must supply one.
        if (!responseOperatorType.equals(ResponseOperatorType.EXTERNAL)
                && !responseOperatorType.equals(ResponseOperatorType.UNANSWERED)
                && !responseOperatorType.equals(ResponseOperatorType.RESPONSE_LOCKED))
            Validator.notEmpty(messages[4], comparisonTarget);
        this.qualifier = qualifier;
        this.responseOperatorType = responseOperatorType;
        this.respident = respident;
        this.comparisonTarget = comparisonTarget;
        // Leaves get the shared empty list, so getSubordinates never returns null, and adding to
        // it throws UnsupportedOperationException.
        this.subordinates = Collections.emptyList();
    }

    public ImmutableResponseOperatorImpl(ResponseOperatorType responseOperatorType, ResponseOperator... subs) {
		// The static flag is read once here, so a change to it while the loop runs does not affect
		// this construction.
		boolean breakLoop = loopBreakFlag;
        Validator.notNull(messages[1], responseOperatorType);
        if (responseOperatorType.isComparisonOperator())
            throw new IllegalArgumentException(String.format(messages[0], responseOperatorType.name()));
        this.responseOperatorType = responseOperatorType;
        this.comparisonTarget = null;
        this.qualifier = null;
        this.respident = null;
        // Passing no subordinates gives an empty list; a null array fails here on subs.length, and
        // a null element fails at the getImmutableResponseOperator call.
        this.subordinates = new ArrayList<ImmutableResponseOperator>(subs.length);
        for(ResponseOperator ro: subs) {
            this.subordinates.add(ro.getImmutableResponseOperator());
			// The first subordinate is added before the check, so with the flag set three
			// subordinates give a list of size one.
			if (breakLoop) break;
        }
    }

    @Override
    public String getComparisonTarget() {
        return this.comparisonTarget;
    }

    @Override
    public String getQualifier() {
        return this.qualifier;
    }

    @Override
    public String getRespident() {
        return this.respident;
    }

    @Override
    public ResponseOperatorType getResponseOperatorType() {
        return this.responseOperatorType;
    }

    @Override
    public List<ImmutableResponseOperator> getSubordinates() {
        return this.subordinates;
    }

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s) {
		// Each char is XORed with the key chosen by i % 5, so index 7 uses the case-2 value;
		// applying the function twice returns the input, and the result is interned.
		char[] q = s.toCharArray();
		int l = q.length;
		for (int i = 0; i <l; i++) {
			int k = 0;
			switch (i % 5) {
				case 0 : k = 121; break;
				case 1 : k = 110; break;
				case 2 : k = 120; break;
				case 3 : k = 101; break;
				default : k = 1; break;
			}
			q[i] = (char) (q[i] ^ k);
		}
		return new String(q).intern();
	}
}
