package vue.exam.driver.control.providers.evaluation;

import java.util.Map;

/**
 * The total scale score of an adaptive ACT assessment: the score of the highest theta step of the conversion table at or below the assessment theta (the lowest step below the table).
 */
final class ScoreConversionEvaluator extends ScaledScoreConversionEvaluator {

    ScoreConversionEvaluator(final ACTAdaptiveAssessmentEvaluator owner, final Map<Double, Integer> conversion) {
        super(owner, ACTAdaptiveAssessmentEvaluator.SCALE_KEY_THIRD, ACTAdaptiveAssessmentEvaluator.SCALE_KEY_FIRST,
                conversion);
    }
}
