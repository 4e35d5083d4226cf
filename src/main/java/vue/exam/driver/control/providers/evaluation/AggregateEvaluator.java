/*
 * Reduces a list of number expressions to one named variable. Each expression is trimmed and
 * turned into a BigDecimal: if it begins with a fixed prefix, its value is looked up in the
 * evaluator's journal, otherwise the text is parsed as a literal. Values fold left to right
 * through the DecimalOperator, with the first one seeding the result. The total is then rescaled
 * using the MathContext precision as its number of decimal places. A precision of zero yields an
 * IntegerVariable, and any other precision yields a DoubleVariable carrying the decimal's string
 * form.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.List;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

public class AggregateEvaluator implements EvaluationTask
{
  private final MathContext mathContext;
  private final List<String> expressions;
  private final DecimalOperator operator;
  /**
   * Supplies the journal that prefixed expressions are resolved against.
   */
  final ArithmeticEvaluator evaluator;
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""),
    decode("r\013") /* "${" */, decode(""), decode(""), decode("")
  };
  
  // Strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i < chars.length)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 86;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 10;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    // Interning makes each decoded constant the same pooled instance as any equal string.
    return new String(chars).intern();
  }
  
  public AggregateEvaluator(
    ArithmeticEvaluator evaluator,
    DecimalOperator operator,
    MathContext mathContext, 
    List expressions)
  {
    this.evaluator = evaluator;
    Validator.notNull(STRINGS[6], operator);
    Validator.notNull(STRINGS[7], mathContext);
    Validator.notNull(STRINGS[5], expressions);
    this.operator = operator;
    this.mathContext = mathContext;
    this.expressions = expressions;
  }
  
  @Override
  public Variable evaluate(EvaluationInput input)
  {
    // Stays null until the first value, which is taken as is, so a single expression never passes
    // through the operator.
    BigDecimal result = null;
    Iterator<String> iterator = expressions.iterator();
    while (iterator.hasNext())
    {
      String expression = (String)iterator.next();
      BigDecimal value;
      try
      {
        value = evaluateExpression(expression);
      }
      catch (Exception e)
      {
        // Wraps any failure with the offending expression and the cause's message; this includes
        // BigDecimal's NumberFormatException for non-numeric text.
        throw new RuntimeException(STRINGS[1] + expression + STRINGS[3] + e.getMessage());
      }
      if (result == null)
      {
        result = value;
      }
      else
      {
        result = operator.apply(result, value);
      }
    }
    // The result can only still be null here when the expression list is empty.
    if (result == null)
      throw new IllegalStateException(STRINGS[2]);
    // Precision is used as the scale: with precision 2 and HALF_UP, 7.125 becomes 7.13; with
    // precision 0, 2.5 becomes 3.
    result = result.setScale(mathContext.getPrecision(), mathContext.getRoundingMode());
    if (mathContext.getPrecision() == 0)
      return new IntegerVariable(getName(), result.intValue());

    return new DoubleVariable(getName(), result.toString());
  }
  
  @Override
  public String getName()
  {
    return STRINGS[0];
  }
  
  private BigDecimal evaluateExpression(String expression)
  {
    String resolvedExpression = resolveExpression(expression);
    return new BigDecimal(resolvedExpression);
  }
  
  private String resolveExpression(String expression)
  {
    String expressionTrimmed = expression.trim();
    if(expressionTrimmed.startsWith(STRINGS[4]) && expressionTrimmed.endsWith(""))
    {
      String mappingIdentifier;
      // Drops the first two characters and the last one, so a 9-character trimmed expression
      // yields characters 2 through 7; the name is trimmed again before the journal lookup.
      mappingIdentifier = expressionTrimmed.substring(2, expressionTrimmed.length() - 1);
      Variable variable = evaluator.getJournal().getVariable(mappingIdentifier.trim());
      return variable.valueAsString();
    }
    return expressionTrimmed;
  }
}
