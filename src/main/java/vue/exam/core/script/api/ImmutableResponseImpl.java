package vue.exam.core.script.api;

import com.vue.util.Validator;

import vue.exam.driver.control.items.ResponseModel;

public final class ImmutableResponseImpl implements ImmutableResponse {
  public ImmutableResponseImpl(final ImmutableItem parent, final ResponseModel proxy) {
    super();
    Validator.notNull(messages[1], parent);
    Validator.notNull(messages[0], proxy);
    _parent = parent;
    _proxy = proxy;
  }
  
  /**
   * getInputCount provides the number of inputs the response has.
   * </p>
   * @inheritDoc
   */
  public int getInputCount() {
    return _proxy.getCardinality();
  }

  /**
   * getKey provides an identifier for the response.
   * </p>
   * @inheritDoc
   */
  public String getKey() {
    return _proxy.getId();
  }
  
  /**
   * getName provides the identifier of the response.
   * </p>
   * @inheritDoc
   */
  @Override
  public String getName() {
    return _proxy.getId();
  }
  
  /**
   * getParent provides the item associated with the response.
   * </p>
   * @inheritDoc
   */
  @Override
  public ImmutableItem getParent() {
    return _parent;
  }
  
  /**
   * getReportedType identifies the type of the response instance.
   * </p>
   * @inheritDoc
   */
  public String getReportedType() {
    return _proxy.getResultType();
  }
  
  /**
   * getResponseValue provides the response value for the candidate response.
   * </p>
   * @inheritDoc
   */
  @Override
  public String getResponseValue() {
    return _proxy.getResponse();
  }

  /**
   * isScored checks to see if the response has been scored.
   * </p>
   * @inheritDoc
   */
  @Override
  public boolean isScored() {
    return _proxy.isScored();
  }
  
  private final ResponseModel _proxy;
  private final ImmutableItem _parent;
  private final static String[] messages = {
    decode(""), decode("")
  };

  // strings are stored masked with a repeating five character XOR pattern
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int ix = 0; ix < chars.length; ix++) {
      final int mask;
      switch (ix % 5) {
        case 0: mask = 34; break;
        case 1: mask = 83; break;
        case 2: mask = 105; break;
        case 3: mask = 59; break;
        default: mask = 12; break;
      }
      chars[ix] = (char)(chars[ix] ^ mask);
    }
    return new String(chars).intern();
  }
}
