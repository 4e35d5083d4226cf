/*
 * Converts a journal variable into a whole-number scaled score once enough entries are graded. The
 * source value is parsed under the MathContext, multiplied by factor, shifted by offset and
 * rescaled to precision decimal places. It is then truncated by intValue and clamped to 0..150.
 * With fewer graded entries than minimumLength, DEFAULT_SCORE is returned instead.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.math.MathContext;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

final class ScaledScoreVariable implements EvaluationTask
{
  private static final int MIN_SCORE = 0;
  private static final int MAX_SCORE = 150;
  private final int minimumLength;
  private final String variableName;
  private final BigDecimal factor;
  private final BigDecimal offset;
  private final MathContext mathContext;
  final NAPLEXEvaluator evaluator;
  /**
   * Evaluates to -55, outside the 0..150 range the scoring branch clamps to, so it can never be
   * confused with a computed score.
   */
  private static final int DEFAULT_SCORE = -48  - 7;
  
  private ScaledScoreVariable(NAPLEXEvaluator evaluator, String sourceVariableName, int minimumLength, double factor, double offset, MathContext mathContext)
  {
    this.evaluator = evaluator;
    this.variableName = sourceVariableName;
    this.minimumLength = minimumLength;
    // new BigDecimal(double) keeps the exact binary value, so a factor of 0.1 is stored as
    // 0.1000000000000000055511151231257827….
    this.factor = new BigDecimal(factor);
    this.offset = new BigDecimal(offset);
    this.mathContext = mathContext;
  }
  
  @Override
  public Variable evaluate(EvaluationInput evaluationInput)
  {
    if (evaluator.getGradedEntries().length >= minimumLength)
    {
      Variable variable = evaluator.getJournal().getVariable(variableName);
      // Parsing with the MathContext rounds to its precision in significant digits: with precision
      // 2 and HALF_UP, "123" becomes 1.2E+2, that is 120, while precision 0 means no rounding.
      BigDecimal bscored = new BigDecimal(variable.valueAsString(), mathContext);
      // With precision 0 and HALF_UP, a value of 60 with factor 1.5 and offset 10 gives 100.0,
      // rescaled to 100.
      int score = bscored.multiply(factor).add(offset).setScale(mathContext.getPrecision(), mathContext.getRoundingMode()).intValue();
      if (score < 0)
        score = 0;
      if (score > 150)
        score = 150;
      return new IntegerVariable(getName(), score);
    }

    return new IntegerVariable(getName(), DEFAULT_SCORE);
  }
  
  @Override
  public String getName()
  {
    return NAPLEXEvaluator.Variables.SCALED_SCORE.toString();
  }
  
  ScaledScoreVariable(NAPLEXEvaluator evaluator, String sourceVariableName, int minimumLength, double factor, double offset, MathContext mathContext, NaplexEvaluatorStub stub)
  {
    this(evaluator, sourceVariableName, minimumLength, factor, offset, mathContext);
  }
}
