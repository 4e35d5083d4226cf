/*
 * Reads the IRT evaluation parameters of an EVALUATION node and builds a shared AbilityEstimator
 * plus the tasks that expose its results. createEvaluators checks the node and parameter types,
 * unboxes the theta range, standard deviation, Bayesian and maximum-likelihood switches and
 * quadrature count, fills in defaults for error tolerance and precision, and passes everything to
 * one AbilityEstimator. That estimator is handed to the theta, standard error and Bayesian tasks,
 * while fixed values such as the theta bounds, initial theta and standard deviation are published
 * as DoubleVariable bindings under the names defined here. The precision and roundingMode fields
 * are set on each call before the estimator is built.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.RoundingMode;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.IRTEvaluationType;
import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.evaluators.DoubleVariable;

/**
 * Evaluation engine that sets up the IRT theta, standard error and Bayesian estimate tasks,
 * together with variables holding the section theta bounds, the initial theta and the standard deviation.
 */
public class IRTEvaluator extends BaseEvaluationEngine {
    final static Category logger = Logger.getLogger(IRTEvaluator.class);
    /**
     * Used whenever the parameters carry no ERROR_TOLERANCE value.
     */
    public static final double DEFAULT_ERROR_TOLERANCE = 0.0025;
    public static final String STATUS_VARIABLE = unmask("\011p8\021@\011"); // "status"
    public static final String ESTIMATE_VARIABLE = unmask("\037w-\014X\033p<"); // "estimate"
    public static final String THETA_VARIABLE = unmask("\016l<\021T"); // "theta"
    public static final String ERROR_VARIABLE = unmask("\011p8\013Q\033v= G\010k+"); // "standardError"
    public static final String MAX_THETA_VARIABLE = unmask("\027e!1]\037p8"); // "maxTheta"
    public static final String INITIAL_THETA_VARIABLE = unmask("\023j0\021\\\033h\015\015P\016e"); // "initialTheta"
    public static final String MIN_THETA_VARIABLE = unmask("\027m71]\037p8"); // "minTheta"
    public static final String STANDARD_DEVIATION_VARIABLE = unmask("\011p8\013Q\033v=!P\014m8\021\\\025j"); // "standardDeviation"
    static final boolean[] NO_FLAGS = new boolean[0];
    /**
     * Assigned by createEvaluators, defaulting to 10 when the parameters give no precision, and
     * passed on to the estimator.
     */
    int precision;
    RoundingMode roundingMode;
    AnswerRecord[] bounds;
    Estimate[] primarySections;
    Estimate[] secondarySections;
    private static final String[] text = { unmask(""), unmask("") };

    // Restores a string stored XOR-masked with a five-value key.
    private static String unmask(String masked) {
        // The key repeats every five characters, so the same XOR both masks and restores a name;
        // interning lets equal names share one instance.
        final int[] key = { 122, 4, 89, 101, 53 };
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.IRT_EVALUATOR;
    }

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        // The shared counter is read once before any work, and the value read here decides whether
        // Event.counter is bumped at the end.
        final int originalSnapValue = BaseEvaluationEngine.sharedCounter;
        // The node must be an EVALUATION node and its parameters an IRT_EVALUATION node; text
        // holds the messages given to Validator.
        Validator.isEqual(text[0], NodeType.EVALUATION, (node.getType()));
        final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        Validator.isEqual(text[1], NodeType.IRT_EVALUATION, (params.getType()));
        // Each of these values is unboxed directly, so a missing attribute among them ends in a
        // NullPointerException rather than a default.
        final double initialTheta = ((Double) params.getAttribute(AttributeKey.INITIAL_THETA)).doubleValue();
        final double minTheta = ((Double) params.getAttribute(AttributeKey.MIN_SECTION_THETA)).doubleValue();
        final double maxTheta = ((Double) params.getAttribute(AttributeKey.MAX_SECTION_THETA)).doubleValue();
        final double standardDeviation = ((Double)params.getAttribute(AttributeKey.STANDARD_DEVIATION)).doubleValue();
        final boolean forceBayesianToBounds = ((Boolean) params.getAttribute(AttributeKey.FORCE_BAYESIAN_TO_BOUNDS)).booleanValue();
        final boolean boundThetaEstimate = ((Boolean) params.getAttribute(AttributeKey.BOUND_THETA_ESTIMATE)).booleanValue();
        final boolean useModalBayesianEstimation = ((Boolean) params.getAttribute(AttributeKey.USE_MODAL_BAYESIAN_ESTIMATION)).booleanValue();
        final boolean useEapBayesianEstimation = ((Boolean) params.getAttribute(AttributeKey.USE_EAP_BAYESIAN_ESTIMATION)).booleanValue();
        final int quadraturePoints = ((Integer) params.getAttribute(AttributeKey.NUMBER_QUADRATURE_POINTS)).intValue();
        final IRTEvaluationType evaluatorType = (IRTEvaluationType) params.getAttribute(AttributeKey.MIXED_RESPONSE_EVALUATOR);
        // Maximum Likelihood
        final boolean mleCapThetaChange = ((Boolean) params.getAttribute(AttributeKey.MLE_CAP_THETA_CHANGE)).booleanValue();
        final boolean mleValidateThetaDirection = ((Boolean) params.getAttribute(AttributeKey.MLE_VALIDATE_THETA_DIRECTION)).booleanValue();
        // The MLE prior estimate setting arrives as a string and is turned into the enum by
        // fromString.
        final MaximumLikelihoodPreviousEstimateMode mlePreviousEstimateMode = MaximumLikelihoodPreviousEstimateMode.fromString((String) params.getAttribute(AttributeKey.MLE_PRIOR_ESTIMATE));
        Double errorTolerance = (Double)params.getAttribute(AttributeKey.ERROR_TOLERANCE);
        // Only the tolerance and precision have fallbacks: a null tolerance becomes 0.0025.
        errorTolerance = errorTolerance == null ? DEFAULT_ERROR_TOLERANCE : errorTolerance;
        final String rounding = (String) params.getAttribute(AttributeKey.ROUNDING_MODE);
        final Integer precision = (Integer) params.getAttribute(AttributeKey.PRECISION);
        // Both fields are set before the estimator is built because the estimator receives
        // roundingMode and this.precision.
        this.roundingMode = parseRoundingMode(rounding);
        this.precision = precision == null ? 10 : precision.intValue();

        final String minThetaVarName = MIN_THETA_VARIABLE;
        final String maxThetaVarName = MAX_THETA_VARIABLE;
        final String initialThetaVarName = INITIAL_THETA_VARIABLE;
        final String standardDeviationVarName = STANDARD_DEVIATION_VARIABLE;
        // This one estimator is shared by the theta, standard error and Bayesian tasks below, so
        // all three work from the same state.
        final AbilityEstimator ability = new AbilityEstimator(
            this,
            this,
            initialTheta,
            standardDeviation,
            minTheta,
            maxTheta,
            errorTolerance,
            forceBayesianToBounds,
            boundThetaEstimate,
            useModalBayesianEstimation,
            useEapBayesianEstimation,
            mlePreviousEstimateMode,
            mleCapThetaChange,
            mleValidateThetaDirection,
            quadraturePoints,
            evaluatorType,
            roundingMode,
            this.precision,
            null);
        // The bindings publish the configured values under fixed names; for example an initial
        // theta of 0.5 produces both an initialTheta and a theta variable equal to 0.5, the latter
        // being the starting theta before any estimate.
        final EvaluationTask[] result = new EvaluationTask[] {
            new ThetaEstimateTask(ability, null),
            new StandardErrorTask(ability, null),
            new VariableBinding(minThetaVarName, new DoubleVariable(minThetaVarName, minTheta)),
            new VariableBinding(maxThetaVarName, new DoubleVariable(maxThetaVarName, maxTheta)),
            new VariableBinding(initialThetaVarName, new DoubleVariable(initialThetaVarName, initialTheta)),
            new VariableBinding(standardDeviationVarName, new DoubleVariable(standardDeviationVarName, standardDeviation)),
            new BayesianEstimateTask(ability, null),
            new VariableBinding(THETA_VARIABLE, new DoubleVariable(THETA_VARIABLE, initialTheta))
        };
        // The increment happens only when the counter read at the start was nonzero.
        if (0 != originalSnapValue) Event.counter += 1;
        return result;
    }
}
