/*
 * Models an ordering item whose tokens come from the node's source well and whose answer is the
 * chosen tokens joined, one character each, into a single string. State lives in two lists that
 * the setters fill. setCandidateResponse removes the response's characters from selected and makes
 * them the new orderedValues. getResponseValues, getCandidateResponse and getInputState all read
 * only orderedValues. Views are made through the factory given at construction.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;

public final class OrderedListItem extends AbstractResponseModel
{
  /**
   * Token identifiers in source-well order, filled once in the constructor and not changed
   * afterwards.
   */
  private final List<String> tokens;

  private final ResponseModelFactory<OrderedListItem> controllerFactory;

  private final int maxResponses;

  /**
   * The minimum number of responses.
   *
   */
  private final int minResponses;

  private final List<String> selected;

  private final List<String> orderedValues;

  /**
   * Message texts, kept encoded in the class file.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode("")
  };

  OrderedListItem(@Nonnull ContentNode contentNode,
    @Nonnull ResponseModelFactory<OrderedListItem> factory)
  {
    super(contentNode, ResponseType.LOGICAL_IDENTIFIER);

    Validator.notNull(STRINGS[1], factory);
    controllerFactory = factory;

    Validator.isEqual(STRINGS[2],
      NodeType.ORDERED_LIST_ITEM, contentNode.getContentType());

    ContentNode sourceWell = (ContentNode) contentNode.getAttribute(AttributeKey.SOURCE_WELL);
    Validator.notNull(STRINGS[0], sourceWell);

    // minResponses depends only on isResponseRequired. maxResponses is fixed at 1, so
    // allowsMultiple always returns false.
    minResponses = isResponseRequired() ? 1 : 0;
    maxResponses = 1;

    tokens = new ArrayList<String>();

    final ContentNode[] unshuffledResponsesArray = (ContentNode[])sourceWell.getAttribute(
      AttributeKey.TOKENS);

    // A source well without a TOKENS attribute leaves the list empty, which gives a cardinality of
    // zero.
    if(unshuffledResponsesArray != null)
    {
      for(ContentNode ptor : unshuffledResponsesArray)
      {
        tokens.add((String)ptor.getAttribute(AttributeKey.TOKEN_IDENT));
      }
    }

    // Both lists must exist before setCandidateResponse runs below, because it writes to them. At
    // that point selected is still empty, so its removal step has no effect.
    selected = new ArrayList<String>(tokens.size());
    orderedValues = new ArrayList<String>(tokens.size());

    // Set initial response if any.
    String initialResponse = (String)contentNode.getAttribute(AttributeKey.INITIAL_RESPONSE);
    if(!StringUtils.isEmpty(initialResponse))
    {
      setCandidateResponse(initialResponse);
    }
  }

  private static String decode(String encoded)
  {
    final char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 98;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 43;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Returns the number of possible responses, which is the
   * number of tokens of this item.
   *
   * @return The number of responses.
   */
  @Override
  public int getCardinality()
  {
    return tokens.size();
  }

  /**
   * Returns the running maximum number of responses allowed to this item.
   *
   * @return The number of responses allowed.
   */
  @Override
  public int getMaxResponses()
  {
    return maxResponses;
  }

  /**
   * Returns the running minimum number of responses required.
   *
   * @return The minimum number of responses.
   */
  @Override
  public int getMinResponses()
  {
    return minResponses;
  }

  @Override
  public List<String> getResponseValues()
  {
    if(orderedValues.isEmpty())
    {
      return Collections.emptyList();
    }
    else
    {
      List<String> answer = new ArrayList<String>();
      // The whole order is one value: ordered values A, C, B give the single element "ACB".
      answer.add(StringUtils.join(orderedValues, ""));
      return answer;
    }
  }

  @Override
  public String getResultType()
  {
    return ItemResultType.ORDERED_LIST.getID();
  }

  /**
   * Returns a read-only view of the live list, so it reflects later setSelected calls.
   */
  public List<String> getSelectedValues()
  {
    return Collections.unmodifiableList(selected);
  }

  /**
   * Returns the selected state.
   *
   * @return The selected state of the choices.
   */
  @Override
  @Nonnull
  public InputState getInputState()
  {
    // No INCOMPLETE state exists here. Any non-empty order counts as complete, however many tokens
    // it uses.
    if(orderedValues.isEmpty())
    {
      return InputState.SKIPPED;
    }
    else
    {
      return InputState.COMPLETE;
    }
  }

  /**
   * Returns a read-only view of the live list, so it shows later setOrderedValues and
   * setCandidateResponse changes.
   */
  public List<String> getOrderedValues()
  {
    return Collections.unmodifiableList(orderedValues);
  }

  /**
   * Returns a delimited string of the ordered values.
   */
  @Override
  public String getCandidateResponse()
  {
    return StringUtils.join(orderedValues, "");
  }

  @Override
  public boolean hasMaxResponses()
  {
    return false;
  }

  @Override
  public boolean allowsMultiple()
  {
    return maxResponses > 1;
  }

  @Override
  public boolean isValidResponse(String str)
  {
    boolean isCorrect = true;
    // Each character of the response must match a token identifier. One character outside the
    // tokens makes the whole response invalid.
    for(String token : splitChars(str))
    {
      if(!tokens.contains(token))
      {
        isCorrect = false;
        break;
      }
    }
    return isCorrect;
  }

  @Override
  public ResponseView createController(int loIndex,
    ContentNode presentationNode)
  {
    return controllerFactory.createController(loIndex,
      presentationNode, this);
  }

  /**
   * Splitting on the empty pattern breaks the string into its characters, which is why each token
   * is compared as a single character.
   */
  static List<String> splitChars(String str)
  {
    return Arrays.asList(str.split(""));
  }

  /**
   * Clears and refills the list instead of replacing the field, so views returned earlier by
   * getSelectedValues stay tied to it.
   */
  public void setSelected(List<String> selected)
  {
    this.selected.clear();
    this.selected.addAll(selected);
  }

  public void setOrderedValues(List<String> orderedValues)
  {
    this.orderedValues.clear();
    this.orderedValues.addAll(orderedValues);
  }

  @Override
  public void setCandidateResponse(@Nullable String initialResponse)
  {
    // With selected [A, B, C] and response "CA", selected becomes [B] and orderedValues becomes
    // [C, A].
    selected.removeAll(splitChars(initialResponse));
    setOrderedValues(splitChars(initialResponse));
  }

  /**
   * Shuffles a copy, so tokens keeps its declared order. The result is a random permutation of
   * every token, such as "BCA" for tokens A, B, C.
   */
  public String shuffledResponseString()
  {
    List<String> shuffled = new ArrayList<String>();
    shuffled.addAll(tokens);
    Collections.shuffle(shuffled);
    return StringUtils.join(shuffled.toArray(), "");
  }
}
