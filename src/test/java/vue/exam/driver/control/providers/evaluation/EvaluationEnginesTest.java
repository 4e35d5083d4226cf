/*
 * Tests four evaluators and an evaluation variable provider against a journal built in memory. The
 * journal helper answers variables from one map, per-entry metadata from another and entries from
 * an array. Each entry is a dynamic proxy reporting a fixed id, a scored flag, an answered state,
 * a SCORE variable and IRT parameters read through a metadata store. Each evaluator is initialized
 * with an EVALUATION node whose EVALUATION_PARAMETERS child holds the settings, then evaluate is
 * asked for a named variable, read as a string. The tests cover a plain and a weighted score sum,
 * linear scaling, a pass/fail cut, an EAP ability estimate, a clipped posterior estimate and a
 * provider on a node with no evaluations.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.lang.reflect.Proxy;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.IRTEvaluationType;
import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.EvaluationVariableProvider;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * The evaluation engines compute their outcomes from a small made-up journal: a sum of item scores, a
 * scaled score, a pass/fail cut and an IRT ability estimate.
 */
public class EvaluationEnginesTest {

	/** A journal of the given entries, provider variables and item weights. */
	private static JournalSource journal(final ItemJournalEntry[] entries, final Map<String, Variable> variables,
			final Map<ItemJournalEntry, Map<String, Object>> metadata) {
		return new JournalSource() {
			// Variables come only from the given map; a name not in it gives null.
			public Variable getVariable(String name) {
				return variables.get(name);
			}

			public List<? extends ControlProvider> getProviders(Class<? extends ControlProvider> type,
					ServiceProviderFilter filter) {
				// No providers, null item status and null provider context; the provider name is
				// always "section".
				return Collections.emptyList();
			}

			public ItemJournalStatus getItemStatus(ItemJournalEntry entry) {
				return null;
			}

			public ItemJournalEntry[] getJournalEntries(boolean includeOuter) {
				// includeOuter makes no difference: the same array comes back either way.
				return entries;
			}

			public Map<String, Object> getMetadata(ItemJournalEntry entry) {
				// Null for an entry with no metadata, which is how unweighted entries are
				// represented.
				return metadata.get(entry);
			}

			public String getProviderName() {
				return "section";
			}

			public ProviderContext getProviderContext() {
				return null;
			}
		};
	}

	/** A scored, answered journal entry with the item variable SCORE and IRT parameters a, b, c. */
	private static ItemJournalEntry entry(final String id, final boolean scored, final int score, final double a,
			final double b, final double c) {
		final IRTStatisticsRecord statistics = new IRTStatisticsRecord(new ContentKey(id), new MetadataStore() {
			@Override
			public Object lookupValue(ContentKey key, String metaKey) {
				// Answers a for the discrimination key, b for the difficulty key and c for any
				// other key.
				return IRTStatisticsRecord.DISCRIMINATION_KEY.equals(metaKey) ? a
						: IRTStatisticsRecord.DIFFICULTY_KEY.equals(metaKey) ? b : c;
			}
		});
		return (ItemJournalEntry) Proxy.newProxyInstance(ItemJournalEntry.class.getClassLoader(),
				new Class<?>[] { ItemJournalEntry.class }, (proxy, method, args) -> {
					// Dispatches on the method name; getVariable and findVariable answer alike, as
					// do both spellings of the IRT statistics getter.
					switch (method.getName()) {
					case "getItemId":
					case "toString":
						return id;
					case "isGraded":
					case "isScored":
						return scored;
					case "isAnswered":
						return Boolean.TRUE;
					case "isCorrect":
						// Correct exactly when the score is positive, so an entry with score 0 is
						// a wrong answer in the IRT response pattern.
						return score > 0;
					case "getVariable":
					case "findVariable":
						return "SCORE".equals(args[0]) ? new IntegerVariable("SCORE", score) : null;
					case "getIRTStatistics":
					case "getIrtStatistics":
						return statistics;
					// Identity hashCode and equals keep each proxy a distinct key in the weights
					// map.
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						// Any other method answers false if it returns boolean, otherwise null; a
						// method returning another primitive type would throw NullPointerException
						// on the null.
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	private static ContentNode evaluation(NodeType parametersType, Object... parameters) {
		ContentNode params = new ContentNode(parametersType, "parameters");
		// Parameters come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the missing value.
		for (int i = 0; i < parameters.length; i += 2) {
			params.setAttribute((AttributeKey) parameters[i], parameters[i + 1]);
		}
		ContentNode node = new ContentNode(NodeType.EVALUATION, "evaluation");
		node.setAttribute(AttributeKey.EVALUATION_PARAMETERS, params);
		return node;
	}

	@Test
	public void sumsTheScoresOfTheScoredItems() {
		ItemJournalEntry first = entry("i1", true, 1, 1, 0, 0);
		ItemJournalEntry second = entry("i2", true, 0, 1, 0, 0);
		ItemJournalEntry third = entry("i3", true, 2, 1, 0, 0);
		// i4 is not scored, so its score of 5 stays out of every total.
		ItemJournalEntry pretest = entry("i4", false, 5, 1, 0, 0);
		ItemJournalEntry[] entries = { first, second, third, pretest };
		Map<ItemJournalEntry, Map<String, Object>> weights = new HashMap<ItemJournalEntry, Map<String, Object>>();
		// Only the third entry carries a weight, 1.5, given as a string under WEIGHTED_KEY.
		weights.put(third, Collections.<String, Object> singletonMap(VariableSummationEvaluator.WEIGHTED_KEY, "1.5"));

		VariableSummationEvaluator sum = new VariableSummationEvaluator();
		sum.initialize(evaluation(NodeType.EVALUATION, AttributeKey.VARIABLE_NAME, "SCORE"),
				journal(entries, Collections.<String, Variable> emptyMap(), weights));
		Variable total = sum.evaluate(VariableSummationEvaluator.TOTAL_NAME, null);
		// Unweighted: 1 + 0 + 2 = 3 over the three scored items, so COUNT is 3 and AVERAGE is 3 /
		// 3 = 1.0.
		assertEquals("3", total.valueAsString());
		assertEquals("3", total.getSubVariable(VariableSummationEvaluator.COUNT_KEY).valueAsString());
		assertEquals(1.0, ((DoubleVariable) total.getSubVariable(VariableSummationEvaluator.AVERAGE_KEY)).doubleValue(),
				1e-9);

		VariableSummationEvaluator weighted = new VariableSummationEvaluator();
		weighted.initialize(evaluation(NodeType.WEIGHTED_SUM_OF_SCORES_EVALUATION, AttributeKey.VARIABLE_NAME, "SCORE",
				AttributeKey.PRECISION, 2), journal(entries, Collections.<String, Variable> emptyMap(), weights));
		// Weighted: 1 + 0 + 2 × 1.5 = 4, printed as "4"; the plain sum above ignored the same
		// weight.
		assertEquals("4", weighted.evaluate(VariableSummationEvaluator.TOTAL_NAME, null).valueAsString());
	}

	@Test
	public void scalesAndCutsAScore() {
		Map<String, Variable> variables = new HashMap<String, Variable>();
		variables.put("total", new IntegerVariable("total", 30));
		JournalSource journal = journal(new ItemJournalEntry[0], variables,
				Collections.<ItemJournalEntry, Map<String, Object>> emptyMap());

		VariableScalingEvaluator scaling = new VariableScalingEvaluator();
		// Maps 0..40 linearly onto 200..800: 200 + (30 − 0) / (40 − 0) × 600 = 650.
		scaling.initialize(evaluation(NodeType.EVALUATION, AttributeKey.INPUT_VARNAME, "total", AttributeKey.MIN, 0.0,
				AttributeKey.MAX, 40.0, AttributeKey.SCALE_MIN, 200.0, AttributeKey.SCALE_MAX, 800.0), journal);
		assertEquals("650", scaling.evaluate(VariableScalingEvaluator.SCALE_KEY, null).valueAsString());

		// A total of 30 passes a cut of 30.0 and fails a cut of 30.5, so a total equal to the cut
		// passes.
		assertEquals("PASS", cut(journal, 30.0));
		assertEquals("FAIL", cut(journal, 30.5));
	}

	private static String cut(JournalSource journal, double cutScore) {
		PassFailEvaluator passFail = new PassFailEvaluator();
		// The cut score is given as MIN, and the comparison is made as a DOUBLE variable.
		passFail.initialize(evaluation(NodeType.EVALUATION, AttributeKey.INPUT_VARNAME, "total", AttributeKey.MIN,
				cutScore, AttributeKey.VARIABLE_TYPE, VariableType.DOUBLE, AttributeKey.PASS_VALUE, "PASS",
				AttributeKey.FAIL_VALUE, "FAIL"), journal);
		return passFail.evaluate(PassFailEvaluator.OUTCOME_NAME, null).valueAsString();
	}

	/**
	 * Right, wrong, right on three 3PL items with a standard normal prior: the expected a posteriori
	 * estimate over 81 points from -4 to 4 is 0.147206 with a posterior deviation of 0.642208 (computed
	 * independently).
	 */
	@Test
	public void estimatesAbilityFromAMixedResponsePattern() {
		// Each item's a, b and c: i1 (1.0, −1.0, 0.0) right, i2 (1.2, 0.0, 0.2) wrong, i3 (0.8,
		// 1.0, 0.0) right.
		ItemJournalEntry[] entries = { entry("i1", true, 1, 1.0, -1.0, 0.0), entry("i2", true, 0, 1.2, 0.0, 0.2),
				entry("i3", true, 1, 0.8, 1.0, 0.0) };
		IRTEvaluator irt = new IRTEvaluator();
		// EAP estimation on 81 quadrature points between −4 and 4 with a prior deviation of 1.0;
		// modal Bayesian estimation is off.
		irt.initialize(evaluation(NodeType.IRT_EVALUATION, AttributeKey.INITIAL_THETA, 0.0,
				AttributeKey.MIN_SECTION_THETA, -4.0, AttributeKey.MAX_SECTION_THETA, 4.0,
				AttributeKey.STANDARD_DEVIATION, 1.0, AttributeKey.FORCE_BAYESIAN_TO_BOUNDS, Boolean.FALSE,
				AttributeKey.BOUND_THETA_ESTIMATE, Boolean.TRUE, AttributeKey.USE_MODAL_BAYESIAN_ESTIMATION,
				Boolean.FALSE, AttributeKey.USE_EAP_BAYESIAN_ESTIMATION, Boolean.TRUE,
				AttributeKey.NUMBER_QUADRATURE_POINTS, 81, AttributeKey.MIXED_RESPONSE_EVALUATOR,
				IRTEvaluationType.BAYES_EAP, AttributeKey.MLE_CAP_THETA_CHANGE, Boolean.FALSE,
				AttributeKey.MLE_VALIDATE_THETA_DIRECTION, Boolean.FALSE, AttributeKey.MLE_PRIOR_ESTIMATE,
				MaximumLikelihoodPreviousEstimateMode.values()[0].name()),
				journal(entries, Collections.<String, Variable> emptyMap(),
						Collections.<ItemJournalEntry, Map<String, Object>> emptyMap()));
		assertEquals(0.147206, Double.parseDouble(irt.evaluate(IRTEvaluator.ESTIMATE_VARIABLE, null).valueAsString()),
				1e-5);
		assertEquals(0.642208, Double.parseDouble(irt.evaluate(IRTEvaluator.ERROR_VARIABLE, null).valueAsString()),
				1e-5);
		// The initial theta comes back as given, formatted as "0.0".
		assertEquals("0.0", irt.evaluate(IRTEvaluator.INITIAL_THETA_VARIABLE, null).valueAsString());
	}

	/** Newton's steps end outside bounds that are equal, so the estimate falls back to a grid of one point. */
	@Test(timeout = 10000)
	public void anEstimateBetweenEqualBoundsIsThatBound() {
		// The 10-second timeout makes an estimation that never finishes fail the test instead of
		// hanging the run.
		PosteriorEstimator estimator = new PosteriorEstimator(new Estimate(0.0, 1.0), 0.5, 0.5, 20, 0.001, false,
				MaximumLikelihoodPreviousEstimateMode.values()[0], false, false, 81, RoundingMode.HALF_UP, 6);
		// One item answered right, with parameters 1.0, 0.0 and 0.0.
		Estimate estimate = estimator.estimateClipped(new boolean[] { true }, new double[] { 1.0 }, new double[] { 0.0 },
				new double[] { 0.0 });
		// The result is exactly 0.5, compared with a tolerance of 0, and is marked as a fallback.
		assertEquals(0.5, estimate.getTheta(), 0);
		assertEquals(true, estimate.isFallback());
	}

	@Test
	public void aReportingGroupDefinesNoVariableThatNoEvaluationBinds() {
		ContentNode group = new ContentNode(NodeType.TEXT, "group");
		// The sequencer stack is a proxy that returns null for every call; the provider works on a
		// plain TEXT node with no evaluations.
		EvaluationVariableProvider provider = new EvaluationVariableProvider((SequencerStack) Proxy.newProxyInstance(
				SequencerStack.class.getClassLoader(), new Class<?>[] { SequencerStack.class }, (proxy, method, args) -> null),
				new SecondaryBeanFactory());
		// setNode and setContext each return the provider, so the calls chain up to initialize.
		provider.setNode(group).setContext(new ProviderContext(group)).initialize();
		assertFalse(provider.isDefined("SCORE"));
	}
}
