/*
 * Charges a penalty for each graded entry short of a fixed limit and returns it as a
 * DoubleVariable. For example, a limit of 10 with 7 graded entries at 0.5 per item gives 3 × 0.5 =
 * 1.5.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

final class PenaltyVariable implements EvaluationTask
{
  private final int limit;
  private final double penaltyPerItem;
  final NAPLEXEvaluator evaluator;
  
  private PenaltyVariable(NAPLEXEvaluator evaluator, int limit, double penaltyPerItem)
  {
    this.evaluator = evaluator;
    this.limit = limit;
    this.penaltyPerItem = penaltyPerItem;
  }
  
  @Override
  public Variable evaluate(EvaluationInput input)
  {
    // Capping the count at the limit keeps the shortfall at zero, never negative, once the limit
    // is reached.
    int count = Math.min(limit, evaluator.getGradedEntries().length);
    int penaltyItemCount = limit - count;
    return new DoubleVariable(getName(), penaltyPerItem * penaltyItemCount);
  }
  
  @Override
  public String getName()
  {
    return NAPLEXEvaluator.Variables.SCORE_PENALTY.toString();
  }
  
  PenaltyVariable(NAPLEXEvaluator evaluator, int limit, double penaltyPerItem, NaplexEvaluatorStub stub)
  {
    this(evaluator, limit, penaltyPerItem);
  }
}
