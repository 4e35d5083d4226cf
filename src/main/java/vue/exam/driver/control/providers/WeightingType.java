package vue.exam.driver.control.providers;

/**
 * Whether a sum of scores weighs each score.
 */
public enum WeightingType {
    WEIGHTED,
    UNWEIGHTED
}
