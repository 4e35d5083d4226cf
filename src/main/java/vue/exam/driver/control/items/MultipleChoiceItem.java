package vue.exam.driver.control.items;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * A response model for a multiple choice item.
 *
 */
public final class MultipleChoiceItem extends AbstractResponseModel
{
  /**
   * An empty string.
   */
  private static final String EMPTY = "";
  private Map<String, KeyedFlag> choices;
  private ResponseModelFactory controllerFactory;
  private Boolean multiple;

  /**
   * True if the response values are shuffled.
   *
   */
  private final boolean shuffled;

  /**
   * The number of possible/allowed responses.
   *
   */
  private final int maxResponses;

  /**
   * True if the item declared a directive for the
   * maximum number of responses.
   *
   */
  private final boolean hasMaxResponses;

  /**
   * The minimum number of responses.
   *
   */
  private final int minResponses;

  /**
   * The string values associated with this item's response(s),
   * listed in the order that the responses should be displayed
   * to the user.
   *
   */
  private final Collection<String> responseValues;

  private final int responseCount;

  /**
   * The original order of the response values before shuffling.
   * Empty if the responses are not shuffled.
   *
   */
  private String responseText;

  /**
   * Message texts, kept encoded in the class file.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode("")
  };

  /**
   * Creates a new MultipleChoiceItem instance.
   *
   * @param contentNode The content model.
   *
   * @param factory The factory creating the views.
   *
   * @exception IllegalArgumentException If a required parameter
   * is missing.
   *
   * @exception IllegalStateException If a required attribute is
   * missing from the model.
   */
  public MultipleChoiceItem(ContentNode contentNode,
    ResponseModelFactory factory)
  {
    super(contentNode, ResponseType.LOGICAL_IDENTIFIER);

  	Validator.isEqual(STRINGS[2],
  	  NodeType.MULTIPLE_CHOICE_ITEM, contentNode.getContentType());

    Validator.notNull(STRINGS[1], factory);
    controllerFactory = factory;

    shuffled = shouldShuffle(contentNode);

    final ContentNode[] unshuffledResponsesArray =
      (ContentNode[])contentNode.getAttribute(
        AttributeKey.RESPONSES);
    final ContentNode[] responsesArray =
      (ContentNode[])contentNode.getAttribute(
        AttributeKey.RESPONSES_IN_ORIGINAL_ORDER);

    if(unshuffledResponsesArray == null)
    {
      throw new IllegalStateException(
        STRINGS[0] + AttributeKey.RESPONSES
        + ')');
    }

    choices = new HashMap<String, KeyedFlag>();

    final Collection<String> ots = new ArrayList<String>();

    responseCount = unshuffledResponsesArray.length;
    responseValues = new ArrayList<String>(
      unshuffledResponsesArray.length);

    ContentNode[] nl = unshuffledResponsesArray;

    for(ContentNode ptor : nl)
    {
      final String value =
        (String)ptor.getAttribute(AttributeKey.VALUE);

      if(value == null)
      {
        throw new IllegalStateException(
          STRINGS[0]
          + AttributeKey.VALUE + ')');
      }

      setChoice(value, false);
      responseValues.add(value);
    }

    for(ContentNode ptor : (shuffled ? responsesArray : unshuffledResponsesArray))
    {
      ots.add((String)ptor.getAttribute(AttributeKey.VALUE));
    }

    multiple = (Boolean)contentNode.getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
    minResponses = (Integer)contentNode.getAttribute(AttributeKey.MIN_RESPONSES);

    Integer maxValue = (Integer)contentNode.getAttribute(AttributeKey.MAX_RESPONSES);

    if(maxValue == null)
    {
      hasMaxResponses = false;
      maxResponses = multiple ? unshuffledResponsesArray.length : 1;
    }
    else
    {
      hasMaxResponses = true;
      maxResponses = maxValue;
    }

    if(shuffled)
    {
      final StringBuilder sb = new StringBuilder();

      for(Iterator<String> iter = ots.iterator(); iter.hasNext();)
      {
        sb.append(iter.next());
        if(iter.hasNext())
        {
          sb.append(EMPTY);
        }
      }

      responseText = sb.toString();
    }
    else
    {
      responseText = EMPTY;
    }

    String initialResponse = (String)contentNode.getAttribute(AttributeKey.INITIAL_RESPONSE);
    if(!StringUtil.isEmpty(initialResponse))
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
          key = 51;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 105;
          break;
        default:
          key = 52;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Returns the number of possible responses.
   * The number of "value" attributes associated with this
   * control's response(s).
   *
   * @return The number of responses.
   */
  @Override
  public int getCardinality()
  {
  	return responseCount;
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

  /**
   * Returns the keys of the selected choices, or an empty list
   * if a selected choice has no key.
   */
  @Override
  public List<String> getResponseValues()
  {
    final List<String> correctList = new ArrayList<String>();
    for(KeyedFlag choice : choices.values())
    {
      if(choice.isFlag())
      {
        if(choice.getKey() != null)
        {
          correctList.add(choice.getKey());
        }
        else
        {
          return Collections.emptyList();
        }
      }
    }
    return correctList;
  }

  @Override
  public String getResultType()
  {
    return (maxResponses > 1 ? ItemResultType.MULTIPLE.getID() :
      ItemResultType.SINGLE.getID());
  }

  /**
   * Returns true if the specified choice is selected.
   *
   * @param key The key of the choice.
   *
   * @return True if the specified choice is selected. This will
   * be false if no choice with the specified key exists.
   */
  public boolean isSelected(String key)
  {
    final KeyedFlag tuple = (KeyedFlag)(choices.get(key));
    return (tuple != null && tuple.isFlag());
  }

  /**
   * Returns the choice values in the order in which they were
   * declared, as a delimited string.
   *
   * @return The delimited choice values in their original order.
   *
   * @exception IllegalStateException If the responses are not
   * shuffled.
   */
  public String getResponseText()
  {
    if(!shuffled)
    {
      throw new IllegalStateException(STRINGS[3] + getId()
        + STRINGS[4]);
    }

    return responseText;
  }

  /**
   * Returns the selected state.
   *
   * @return The selected state of the choices.
   */
  @Override
  public InputState getInputState()
  {
    int selected = 0;
    for(Iterator<KeyedFlag> iter = choices.values().iterator();
      iter.hasNext(); )
    {
      final KeyedFlag tuple = (KeyedFlag)iter.next();

      if(tuple.isFlag())
      {
        ++selected;
      }
    }

    if(selected >= minResponses)
    {
      return InputState.COMPLETE;
    }
    else if(selected > 0)
    {
      return InputState.INCOMPLETE;
    }
    else
    {
      return InputState.SKIPPED;
    }
  }

  /**
   * Returns a delimited string of the selected choices.
   */
  @Override
  public String getCandidateResponse()
  {
    final StringBuilder sb = new StringBuilder();

    for(Iterator<String> iter = responseValues.iterator();
      iter.hasNext();)
    {
      final String key = (String)iter.next();
      final KeyedFlag tuple = (KeyedFlag)choices.get(key);

      if(tuple.isFlag())
      {
        if(sb.length() != 0)
        {
          sb.append(EMPTY);
        }
        sb.append(tuple.getKey());
      }
    }

    return sb.toString();
  }

  @Override
  public boolean hasMaxResponses()
  {
    return hasMaxResponses;
  }

  @Override
  public boolean allowsMultiple()
  {
    return multiple;
  }

  /**
   * Returns true if every key in the response string is a
   * choice of this item.
   *
   * @param str A delimited string containing case-sensitive
   * choice keys.
   *
   * @return True if all of the specified string keys are
   * choices of this item, or if the string is null.
   *
   * @exception IllegalArgumentException If the specified string
   * is empty.
   */
  @Override
  public boolean isValidResponse(String str)
  {
    if(str == null)
    {
      return true;
    }

    boolean isCorrect = true;
    final String[] values = splitValues(str);

    for(String value : values)
    {
      if(!choices.containsKey(value))
      {
        isCorrect = false;
        break;
      }
    }

    return isCorrect;
  }

  /**
   * Returns true if the specified content node has either
   * its shuffle attribute set to true or if one or more of
   * its items does.
   */
   private static boolean shouldShuffle(ContentNode node)
   {
     final Boolean value = (Boolean)node.getAttribute(
      AttributeKey.SHUFFLE);

    if(value)
    {
      return true;
    }

    // If there is any "shuffle=true" in the items.
    final ContentNode[] items = (ContentNode[])node.getAttribute(
      AttributeKey.ITEMS);

    boolean shuffled = false;

    if(items != null)
    {
      for(ContentNode item : items)
      {
        if((Boolean)item.getAttribute(AttributeKey.SHUFFLE))
        {
          shuffled = true;
          break;
        }
      }
    }

    return shuffled;
  }

  /**
   * Returns true if the responses were shuffled.
   *
   * @return True if the responses were shuffled.
   */
  public boolean isShuffled()
  {
    return shuffled;
  }

  /**
   * Creates the view for this item through the factory.
   */
  @Override
  public ResponseView createController(int loIndex,
    ContentNode presentationNode)
  {
    return controllerFactory.createController(loIndex,
      presentationNode, this);
  }

  /**
   * Splits the delimited string of response values.
   *
   * @param str The delimited string to split.
   *
   * @return The components of the string.
   *
   * @exception IllegalArgumentException If the specified string
   * is null or empty.
   */
  private static String[] splitValues(String str)
  {
    Validator.notEmpty(STRINGS[5], str);
    return StringUtil.fields(str, EMPTY);
  }

  public void setChoice(String key, boolean flag)
  {
    KeyedFlag tuple = choices.get(key);

    if(tuple == null)
    {
    	tuple = new KeyedFlag(key);
    }
    tuple.setFlag(flag);
    choices.put(key, tuple);
  }

  public void setResponseText(String responseText)
  {
    this.responseText = responseText;
  }

  @Override
  public void setCandidateResponse(String initialResponse)
  {
    for(KeyedFlag tuple : choices.values())
    {
      setChoice(tuple.getKey(), false);
    }

    if(initialResponse != null)
    {
      final String[] values = splitValues(initialResponse);

      for(String value : values)
      {
        setChoice(value, true);
      }
    }
  }

  public String randomKey()
  {
    Set<String> keys = choices.keySet();
    int size = keys.size();
    int ranNum = new Random().nextInt(size);
    int index = 0;
    for (String key : keys)
    {
      if (index == ranNum)
      {
        return key;
      }
      ++index;
    }
    return STRINGS[6];
  }

  public String randomSubsetString()
  {
    List<String> possibles = new ArrayList<String>();
    possibles.addAll(choices.keySet());
    int count = possibles.size();
    Random random = new Random();
    Set<Integer> responses = new LinkedHashSet<Integer>();
    while(responses.size() < minResponses)
    {
      responses.add(random.nextInt(count));
    }
    StringBuilder builder = new StringBuilder();
    for(Iterator<Integer> response = responses.iterator(); response.hasNext(); )
    {
      builder.append(possibles.get(
        response.next().intValue())).append(EMPTY);
    }
    String responseString = builder.toString();
    if(responseString.endsWith(EMPTY))
    {
      responseString = responseString.substring(0, responseString.length()-1);
    }
    return responseString;
  }
}
