/*
 * Wraps a ResponseRuleSet and exposes its conditions, correct conditions and initial variables as
 * lists of ImmutableResponseConditionImpl or ImmutableVariableImpl wrappers. Each list is built on
 * the first call to its getter and cached, so later changes to the wrapped set are not seen. Each
 * getter reads ImmutableResponseOperatorImpl.loopBreakFlag, and a set flag stops that build before
 * anything is added.
 */
package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;

public class ImmutableResponseRuleSetImpl implements ImmutableResponseRuleSet {

    private final ResponseRuleSet proxy;

    /**
     * These three caches are null until their getter first runs; afterwards the same list object
     * is returned.
     */
    private List<ImmutableResponseCondition> allConditions;
    private List<ImmutableResponseCondition> correctConditions;
    private List<ImmutableVariable> initialVariables;

   /**
    * Message passed to Validator when the constructor argument is null.
    */
   private static final String nullMessage = decode("");

    public ImmutableResponseRuleSetImpl(ResponseRuleSet responseRuleSet) {
        Validator.notNull(nullMessage, responseRuleSet);
        this.proxy = responseRuleSet;
    }

    @Override
    public List<ImmutableResponseCondition> getConditions() {
		boolean breakLoop = ImmutableResponseOperatorImpl.loopBreakFlag;
        List<ResponseCondition> cnd;
        // Only null means not yet built; an empty list from the wrapped set is cached and is not
        // fetched again.
        if (allConditions == null) {
            cnd = proxy.getConditions();
            allConditions = new ArrayList<ImmutableResponseCondition>(cnd.size());
            for(ResponseCondition condition: cnd) {
				// This return comes before any add, so a set flag on the first call caches an
				// empty list, and later calls keep returning it even after the flag is cleared.
				if (breakLoop) return allConditions;
                allConditions.add(new ImmutableResponseConditionImpl(condition));
            }
        }
        return allConditions;
    }

    @Override
    public List<ImmutableResponseCondition> getCorrectConditions() {
		boolean breakLoop = ImmutableResponseOperatorImpl.loopBreakFlag;
        List<ResponseCondition> cnd;
        if (correctConditions == null) {
            cnd = proxy.getCorrectConditions();
            correctConditions = new ArrayList<ImmutableResponseCondition>(cnd.size());
            for(ResponseCondition condition: cnd) {
				// Same early return as getConditions, and it leaves the same permanently empty
				// cache.
				if (breakLoop) return correctConditions;
                correctConditions.add(new ImmutableResponseConditionImpl(condition));
            }
        }
        return correctConditions;
    }

    public List<ImmutableVariable> getInitialVariables() {
		// Follows the same lazy pattern with the same flag behaviour, but wraps each Variable in
		// ImmutableVariableImpl.
		boolean breakLoop = ImmutableResponseOperatorImpl.loopBreakFlag;
        List<Variable> tmp;
        if (initialVariables == null) {
            tmp = proxy.getInitialVariables();
            initialVariables = new ArrayList<ImmutableVariable>(tmp.size());
            for (Variable v: tmp) {
				if (breakLoop) return initialVariables;
				initialVariables.add(new ImmutableVariableImpl(v));
            }
        }
        return initialVariables;
    }

	// XOR-decodes a string with a repeating five-value key
	private static String decode(String s) {
    	// Uses the same cycling XOR scheme as ImmutableResponseOperatorImpl.decode, but with a
    	// different five-value key.
    	char[] k = s.toCharArray();
    	int z = k.length;
    	for (int i = 0; i <z; i++) {
    		int d = 0;
    		switch (i % 5) {
				case 0 : d = 20; break;
				case 1 : d = 76; break;
				case 2 : d = 68; break;
				case 3 : d = 98; break;
				default : d = 109; break;
			}
    		k[i] = (char) (k[i] ^ d);
		}
    	String t = new String(k).intern();
    	return t;
	}
}
