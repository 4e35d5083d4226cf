/*
 * Combines two decimals; AggregateEvaluator folds its running result with each next value through
 * it.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;

interface DecimalOperator
{
  BigDecimal apply(BigDecimal left, BigDecimal right);
}
