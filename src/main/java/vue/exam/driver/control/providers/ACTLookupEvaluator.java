/*
 * Evaluation engine of type ACT_LOOKUP that turns one evaluation node into two lookup tasks.
 * createEvaluators reads the node's evaluation parameters and copies the lookup table into a
 * sorted TreeMap. It takes the input variable name and the transformation, which defaults to
 * PERCENTILE_RANK, and builds a task for the secondary key followed by one for the primary key,
 * both sharing the same table and input. The static initializer sets the two key strings and the
 * logger once, at class load.
 */
package vue.exam.driver.control.providers;

import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.LookupTransformation;
import vue.exam.driver.control.providers.evaluation.BaseEvaluationEngine;
import vue.exam.driver.control.providers.evaluation.EvaluationTask;

@Deprecated
public final class ACTLookupEvaluator extends BaseEvaluationEngine {
    /**
     * Key given to the second task in the returned array; copied from slot 0 of the static
     * initializer's result.
     */
    public static final String primaryKey;
    /**
     * Key given to the first task in the returned array; copied from slot 1 of the static
     * initializer's result.
     */
    public static final String secondaryKey;
    static final Category logger;

    @Override // vue.exam.driver.control.providers.evaluation.BaseEvaluationEngine
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.ACT_LOOKUP;
    }

    @Override // vue.exam.driver.control.providers.evaluation.BaseEvaluationEngine
    public EvaluationTask[] createEvaluators(ContentNode evaluationNode) {
        // The node must carry EVALUATION_PARAMETERS as a ContentNode; if it is absent, the next
        // getAttribute call throws NullPointerException, and a value of another type fails the
        // cast.
        ContentNode evaluationParameters = (ContentNode) evaluationNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        // Copying into a TreeMap orders the table by the keys' natural ordering, so keys must be
        // mutually comparable; a null table makes the TreeMap constructor throw
        // NullPointerException.
        TreeMap lookupTable = new TreeMap((Map) evaluationParameters.getAttribute(AttributeKey.LOOKUP_TABLE));
        String inputVarName = (String) evaluationParameters.getAttribute(AttributeKey.INPUT_VARNAME);
        LookupTransformation transformation = (LookupTransformation) evaluationParameters.getAttribute(AttributeKey.LOOKUP_TRANSFORMATION);
        // A missing transformation falls back to PERCENTILE_RANK instead of failing.
        if (transformation == null) {
            transformation = LookupTransformation.PERCENTILE_RANK;
        }
        // Order matters to callers that index the result: element 0 uses secondaryKey and element
        // 1 uses primaryKey. Both tasks share one TreeMap instance.
        return new EvaluationTask[]{new LookupEvaluationTask(getJournal(), inputVarName, lookupTable, transformation, secondaryKey), new LookupEvaluationTask(getJournal(), inputVarName, lookupTable, transformation, primaryKey)};
    }

    static {
        // Same two-pass transform as in the other classes: state -1 fills slot 0 and restarts,
        // then state 0 fills slot 1 and exits. The final fields are assigned only after the loop
        // ends.
        String[] decoded = new String[2];
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decoding: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int checkEnd;
            if (length == 1) {
                checkEnd = 0;
            } else {
                checkEnd = 1;
            }
            while (true) {
                if (checkEnd == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 36;
                                break;
                            case 1:
                                key = 17;
                                break;
                            case 2:
                                key = 21;
                                break;
                            case 3:
                                key = 73;
                                break;
                            default:
                                key = 90;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    checkEnd = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            break decoding;
                        default:
                            decoded[slot] = value;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decoding;
                    }
                }
                checkEnd = 0;
            }
        }
        primaryKey = decoded[0];
        secondaryKey = decoded[1];
        // Created last, during class initialization, after both keys are set.
        logger = Logger.getLogger(ACTLookupEvaluator.class);
    }
}
