package vue.exam.driver.control.providers;

/**
 * Marker type that selects the package-visible constructor of {@link ComparisonCondition}.
 */
interface EvaluatorToken {
}
