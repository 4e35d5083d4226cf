/*
 * Turns a tree of content nodes describing outcome conditions into a tree of ResultFilter objects.
 * parse validates the root, which must be an OBJECTS_CONDITION node holding at most one child
 * under FILTER_CONDITIONS, and hands that child to parseNode. parseNode dispatches on node type.
 * Metadata, item-state and scored nodes become leaf filters. Every other type is treated as a
 * group whose children are parsed recursively and combined into an AND, OR or NOT filter.
 * Operators and state names are matched case-insensitively against the decoded STRINGS constants.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class FilterConditionParser
{
  private static final String[] STRINGS = {
    decode("YJ") /* "ge" */, decode(""), decode("R[") /* "lt" */, decode(""), decode("[^") /* "eq" */,
    decode("RJ") /* "le" */, decode("Y[") /* "gt" */, decode(""), decode(""), decode("PJ") /* "ne" */,
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode("_Aq`\006LJf") /* "answered" */, decode("]@pe\006][") /* "correct" */, decode("SNp|\006Z") /* "marked" */, decode(""), decode("")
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
          key = 62;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 2;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 99;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }
  
  /**
   * Instances are created through the package-private constructor at the end of the class, which
   * delegates here.
   */
  private FilterConditionParser()
  {
  }
  
  public ResultFilter parse(ContentNode outcomes)
  {
    if (outcomes == null)
      throw new IllegalArgumentException(STRINGS[11]);
    if (!outcomes.getType().equals(NodeType.OBJECTS_CONDITION))
      throw new IllegalArgumentException(STRINGS[14] + outcomes.getType());
    ContentNode[] conditions = (ContentNode[])outcomes.getAttribute(AttributeKey.FILTER_CONDITIONS);
    if (conditions == null)
      throw new IllegalArgumentException(STRINGS[12] + AttributeKey.FILTER_CONDITIONS);
    // More than one root condition is rejected, so combining several conditions needs a single
    // group node at the root.
    if (conditions.length > 1)
      throw new IllegalArgumentException(STRINGS[13] + AttributeKey.FILTER_CONDITIONS);
    return parseNode(conditions[0]);
  }
  
  private ResultFilter parseGroup(ContentNode group)
  {
    ContentNode[] conditions = (ContentNode[])group.getAttribute(AttributeKey.FILTER_CONDITIONS);
    
    // Children are parsed before the group type is checked, so an unknown group type is reported
    // only after its whole subtree has parsed.
    ResultFilter[] filters = new ResultFilter[conditions.length];
    for (int i = 0; i < filters.length; i++)
      filters[i] = parseNode(conditions[i]);
    if (group.getType().equals(NodeType.AND_OBJECTS))
      return new AndFilter(filters, (EmptyEvaluationStub)null);
    if (group.getType().equals(NodeType.OR_OBJECTS))
      return new OrFilter(filters, (EmptyEvaluationStub)null);
    if (group.getType().equals(NodeType.NOT_OBJECTS))
      return new NotFilter(filters, (EmptyEvaluationStub)null);
    throw new IllegalArgumentException(STRINGS[19] + group.getType());
  }
  
  private static ResultFilter parseItemState(ContentNode node)
  {
    String operator = (String)node.getAttribute(AttributeKey.OPERATOR);
    String state = (String)node.getAttribute(AttributeKey.ITEM_STATE);
    // The operator is passed unchanged to whichever of the three filters matches; a null state
    // matches none and falls through to the exception.
    if (STRINGS[16].equalsIgnoreCase(state))
      return new ComponentAction(operator, (EmptyEvaluationStub)null);
    if (STRINGS[17].equalsIgnoreCase(state))
      return new LookAndFeelAdapter(operator, (EmptyEvaluationStub)null);
    if (STRINGS[15].equalsIgnoreCase(state))
      return new ItemStateFilter(operator, (EmptyEvaluationStub)null);
    throw new IllegalArgumentException(STRINGS[7] + AttributeKey.ITEM_STATE + STRINGS[3] + NodeType.OUTCOMES_ITEMSTATE + STRINGS[10] + state);
  }
  
  private static ResultFilter parseMetadata(ContentNode node)
  {
    String operator = (String)node.getAttribute(AttributeKey.OPERATOR);
    String key = (String)node.getAttribute(AttributeKey.METADATA_KEY);
    String value = (String)node.getAttribute(AttributeKey.METADATA_VALUE);
    // The two string-comparison operators are checked first and never require the value to be
    // numeric.
    if (STRINGS[4].equalsIgnoreCase(operator))
      return new MetadataEqualsFilter(key, value, (EmptyEvaluationStub)null);
    if (STRINGS[9].equalsIgnoreCase(operator))
      return new NotEqualsPredicate(key, value, (EmptyEvaluationStub)null);
    // Every other operator needs a numeric value, and a non-numeric value fails here before the
    // operator is examined. For example, value "abc" with an unknown operator reports a number
    // error, not an operator error.
    try
    {
      double numericValue = Double.parseDouble(value);
      if (STRINGS[2].equalsIgnoreCase(operator))
        return new ViewComponent(key, numericValue, (EmptyEvaluationStub)null);
      if (STRINGS[5].equalsIgnoreCase(operator))
        return new LessOrEqualPredicate(key, numericValue, (EmptyEvaluationStub)null);
      if (STRINGS[6].equalsIgnoreCase(operator))
        return new ScoreThresholdFilter(key, numericValue, (EmptyEvaluationStub)null);
      if (STRINGS[0].equalsIgnoreCase(operator))
        return new ScoreEqualityFilter(key, numericValue, (EmptyEvaluationStub)null);
      // This IllegalArgumentException is not a NumberFormatException, so it escapes the catch
      // below without being wrapped.
      throw new IllegalArgumentException(STRINGS[7] + AttributeKey.OPERATOR + STRINGS[3] + NodeType.OUTCOMES_METADATA + STRINGS[10] + operator);
    }
    catch (NumberFormatException nfe)
    {
      // Wraps the parse failure with the offending value and keeps it as the cause.
      throw new RuntimeException(STRINGS[8] + value + STRINGS[1], nfe);
    }
  }
  
  private static ResultFilter parseScored(ContentNode node)
  {
    Boolean scored = (Boolean)node.getAttribute(AttributeKey.SCORED);
    // A missing SCORED attribute is rejected rather than given a default.
    if (scored == null)
      throw new IllegalStateException(STRINGS[18]);
    return new ScoredFilter(scored, (EmptyEvaluationStub)null);
  }
  
  private ResultFilter parseNode(ContentNode node)
  {
    if (node.getType().equals(NodeType.OUTCOMES_METADATA))
      return parseMetadata(node);
    if (node.getType().equals(NodeType.OUTCOMES_ITEMSTATE))
      return parseItemState(node);
    if (node.getType().equals(NodeType.OUTCOMES_SCORED))
      return parseScored(node);
    // Any type not matched above, including unrecognized ones, goes to parseGroup, which throws
    // unless the type is AND, OR or NOT.
    return parseGroup(node);
  }
  
  FilterConditionParser(EmptyEvaluationStub stub)
  {
    this();
  }
}
