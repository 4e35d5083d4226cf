package vue.exam.driver.control.providers.evaluation;

/**
 * Marks the package constructor of {@link ThresholdOutcome} that {@link PassFailEvaluator} uses.
 */
final class EvaluatorBuilder {

    private EvaluatorBuilder() {
    }
}
