package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.List;

/**
 * ImmutableResponseActionImpl is the implementation of an immutable response action condition instance.
 * </p>
 * @see vue.exam.core.script.api.ImmutableResponseAction
 * @see vue.exam.core.script.api.ImmutableResponseCondition
 * @see vue.exam.core.script.api.ImmutableResponseOperator
 */
public class ImmutableResponseActionImpl implements ImmutableResponseAction {

  public ImmutableResponseActionImpl(final String actionValue, final ResponseActionType responseActionType, final List<String> variableNames) {
    Validator.notNull(messages[3], actionValue);
    Validator.notNull(messages[4], responseActionType);
    Validator.notNull(messages[2], variableNames);
    _actionValue = actionValue;
    _responseActionType = responseActionType;
    _variableNames = variableNames;
  }

  /**
   * getActionValue provides the response action value.
   * </p>
   */
  @Override
  public String getActionValue() {
    return _actionValue;
  }

  /**
   * getResponseActionType provides the response action type value.
   * </p>
   */
  @Override
  public ResponseActionType getResponseActionType() {
    return _responseActionType;
  }

  /**
   * getVariableNames provides the collection of response action targeted variables.
   * </p>
   */
  @Override
  public List<String> getVariableNames() {
    return _variableNames;
  }
  
  @Override
  public String toString() {
    final boolean halt = ImmutableResponseOperatorImpl.loopBreakFlag;
    final StringBuilder variables = new StringBuilder();
    for (int ix = 0; ix < _variableNames.size(); ix++) {
      if (ix > 0) variables.append(messages[0]);
      variables.append(_variableNames.get(ix));
      if (halt) break;
    }
    return String.format(messages[1], getResponseActionType().name(), variables.toString(), getActionValue());
  }


  private final ResponseActionType _responseActionType;
  private final List<String> _variableNames;
  private final String _actionValue;
  private final static String[] messages = {
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // strings are stored masked with a repeating five character XOR pattern
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int ix = 0; ix < chars.length; ix++) {
      final int mask;
      switch (ix % 5) {
        case 0: mask = 101; break;
        case 1: mask = 28; break;
        case 2: mask = 97; break;
        case 3: mask = 123; break;
        default: mask = 85; break;
      }
      chars[ix] = (char)(chars[ix] ^ mask);
    }
    return new String(chars).intern();
  }

}
