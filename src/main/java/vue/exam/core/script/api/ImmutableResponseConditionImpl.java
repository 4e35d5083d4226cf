package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.List;

import vue.exam.driver.control.evaluators.ResponseCondition;

/**
 * ImmutableResponseConditionImpl wraps the proxy response condition instance.
 * </p>
 * @see vue.exam.core.script.api.ImmutableResponseCondition
 * @see vue.exam.core.script.api.ImmutableResponseAction
 * @see vue.exam.core.script.api.ImmutableResponseOperator
 */
public class ImmutableResponseConditionImpl implements ImmutableResponseCondition {

  public ImmutableResponseConditionImpl(final ResponseCondition proxy) {
    Validator.notNull(message, proxy);
    _p = proxy;
  }

  /**
   * getResponseOperator provides the response operator.
   * </p>
   */
  @Override
  public ImmutableResponseOperator getResponseOperator() {
    if (_responseOperator == null) _responseOperator = _p.getResponseOperator();
    return _responseOperator;
  }
  
  /**
   * getResponseActions provides the collection of response actions.
   * </p>
   */
  @Override
  public List<ImmutableResponseAction> getResponseActions() {
    if (_responseActions == null) _responseActions = _p.getResponseActions();
    return _responseActions;
  }
  
  /**
   * getResponseIdent provides the response identifier associated with this condition.
   * </p>
   */
  @Override
  public String getResponseIdent() {
    return _p.getRespIdent();
  }
  
  /**
   * getTitle provides the title of the response condition.
   * </p>
   */
  public String getTitle() {
    return _p.getTitle();
  }
  
  /**
   * getVariableNames provides the collection of variables targeted by this condition.
   * </p>
   */
  public List<String> getVariableNames() {
    return _p.getVariableNames();
  }

  /**
   * isCorrectCondition determines if this condition is a correct condition.
   * </p>
   */
  @Override
  public boolean isCorrectCondition() {
    return _p.isCorrectCondition();
  }
  
  private final ResponseCondition _p;
  private ImmutableResponseOperator _responseOperator;
  private List<ImmutableResponseAction> _responseActions;

  private static final String message = decode("");

  // strings are stored masked with a repeating five character XOR pattern
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int ix = 0; ix < chars.length; ix++) {
      final int mask;
      switch (ix % 5) {
        case 0: mask = 103; break;
        case 1: mask = 34; break;
        case 2: mask = 42; break;
        case 3: mask = 10; break;
        default: mask = 102; break;
      }
      chars[ix] = (char)(chars[ix] ^ mask);
    }
    return new String(chars).intern();
  }
}
