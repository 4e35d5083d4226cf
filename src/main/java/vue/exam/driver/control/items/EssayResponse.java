/*
 * Holds a single essay answer in an EssayDocument and reports it as either exported HTML or plain
 * text. The toolbar type picks the form: ALL and STYLE_ONLY mean formatted. The constructor
 * rejects non-essay nodes and checks its dependencies for null. It then picks an input validator
 * and loads any initial response through setResponse. Reads take the document's read lock, while
 * writes clear the document and insert content directly or through applyChange. The input state,
 * response values and word-count diagnostics are all derived from the document's current text.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.essay.EssayDocument;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.validator.CharacterCounter;
import vue.exam.driver.ui.controllers.validator.DefaultInputValidator;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

public final class EssayResponse
  extends AbstractResponseModel
{
  /**
   * Used when the node has no INPUT_VALIDATION attribute; the constructor still calls configure on
   * it, passing null in that case.
   */
  private static final InputValidator defaultValidator;
  private static final String countKey;
  private static final String keyName;
  /**
   * referencePattern finds reference spans whose first group validateMarkup then checks in full
   * against namePattern.
   */
  private static final Pattern referencePattern, namePattern;
  /**
   * Message and argument-name constants looked up by index; indexes 8 and 9 are the regex and
   * replacement that normalizeResponse applies.
   */
  private static final String[] strings;
  /**
   * Every read and write of the answer in this class goes through this document.
   */
  private final EssayDocument document = new EssayDocument(strings[5]);
  private final ResponseModelFactory factory;
  /**
   * Package-visible; holds either defaultValidator or a bean built from the node's
   * INPUT_VALIDATION content.
   */
  final InputValidator validator;
  
  private final EssayToolbarType toolbarType;
  private final CharacterCounter counter;
  
  public EssayResponse(ContentNode node, EssayToolbarType toolbarType, ResponseModelFactory factory, SecondaryBeanFactory beanFactory, CharacterCounter counter)
  {
    super(node, ResponseType.STRING);
    // Rejects any node that is not an ESSAY_ITEM before any field is assigned.
    Validator.isEqual(strings[7], NodeType.ESSAY_ITEM, node.getType());
    Validator.notNull(strings[2], factory);
    Validator.notNull(strings[6], beanFactory);
    Validator.notNull(strings[3], toolbarType);
    Validator.notNull(strings[4], counter);
    
    this.toolbarType = toolbarType;
    this.factory = factory;
    this.counter = counter;
    
    ContentNode key = ((ContentNode)node.getAttribute(AttributeKey.INPUT_VALIDATION));
    // With no attribute the shared default is used; otherwise beanFactory builds a validator from
    // that content node. Either way, configure receives the same node, which may be null.
    this.validator = (key == null ? defaultValidator : (InputValidator)beanFactory.create(key));
    this.validator.configure(key);
    
    Object initialResponse = node.getAttribute(AttributeKey.INITIAL_RESPONSE);
    // An empty or missing initial response leaves the document empty. A present one goes through
    // setResponse, so it is stored as HTML or as plain text according to the toolbar type.
    if (!StringUtil.isEmpty((String)initialResponse)) {
      setResponse((String)initialResponse);
    }
  }
  
  @Override
  public int getCardinality()
  {
    return 1;
  }
  
  @Override
  public int getMaxResponses()
  {
    return 1;
  }
  
  @Override
  public int getMinResponses()
  {
    // One when the base model reports that a response is required, otherwise zero.
    return isResponseRequired() ? 1 : 0;
  }
  
  @Override
  public List<String> getResponseValues()
  {
    // Gives a mutable one-element list holding the normalized candidate, or an immutable empty
    // list when the document has no characters.
    return this.document.getLength() > 0 ? new ArrayList(Arrays.asList(new String[] { getCandidateResponse() })) : Collections.emptyList();
  }
  
  @Override
  public String getResultType()
  {
    return ItemResultType.FREEFORM.getID();
  }
  
  @Override
  public InputState getInputState()
  {
    // Uses the normalized form, so a formatted essay is validated as the HTML that would be
    // recorded.
    String str = getCandidateResponse();
    if (StringUtil.isEmpty(str)) {
      return InputState.SKIPPED;
    }
    // Only non-empty text reaches the validator, in FINAL mode. A failed check yields INCOMPLETE,
    // not SKIPPED.
    return this.validator.validate(ValidationMode.FINAL, 
      str) ? InputState.COMPLETE : InputState.INCOMPLETE;
  }
  
  @Override
  public String getResponse()
  {
    return hasFormatting() ? getHtml() : getPlainText();
  }
  
  @Override
  public String getCandidateResponse()
  {
    // Unlike getResponse, formatted HTML passes through normalizeResponse here, so a malformed
    // reference makes this call throw.
    return hasFormatting() ? normalizeResponse(getHtml()) : getPlainText();
  }
  
  @Override
  public Map<String, String> getDiagnostics()
  {
    Map variables = new HashMap();
    String str = getPlainText();
    // The word count is taken from the plain text, so markup tags never add to it.
    int i = this.counter.countWords(str);
    variables.put(countKey, String.valueOf(i));
    return variables;
  }
  
  public String getHtml()
  {
    try
    {
      // Holding the read lock across getLength and the export keeps the exported range consistent
      // with the content; the finally block always releases it.
      this.document.readLock();
      return this.document.exportAsHTML(0, this.document.getLength());
    }
    catch (BadLocationException e)
    {
      // The range spans the whole document under the lock, and any location failure is rethrown
      // unchecked.
      throw new RuntimeException(e);
    }
    finally
    {
      this.document.readUnlock();
    }
  }
  
  private String getPlainText()
  {
    try
    {
      this.document.readLock();
      // Same locking pattern as getHtml, but returns the raw characters without markup.
      return this.document.getText(0, this.document.getLength());
    }
    catch (BadLocationException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      this.document.readUnlock();
    }
  }
  
  @Override
  public boolean hasMaxResponses()
  {
    return false;
  }
  
  @Override
  public boolean allowsMultiple()
  {
    return false;
  }
  
  @Override
  public boolean isValidResponse(String response)
  {
    // Any string is accepted here; content is checked only in getInputState, through the
    // validator.
    return true;
  }
  
  @Override
  public ResponseView createController(int index, ContentNode node)
  {
    // Passes this model so the view the factory builds edits this document.
    return this.factory.createController(index, node, this);
  }
  
  private static String normalizeResponse(String html)
  {
    // Null or empty HTML normalizes to "" and skips validation.
    if ((html == null) || (html.length() == 0)) {
      return "";
    }
    // Throws before any replacement if a reference in the HTML is malformed.
    validateMarkup(html);
    String str = strings[8];
    // strings[8] is treated as a regex, and every match is replaced.
    return html.replaceAll(strings[8], strings[9]);
  }
  
  @Override
  public void setResponse(String response)
  {
    // The length is captured before clearing and reused as the raw length of the INSERT change.
    int i = this.document.getLength();
    // Clears the whole document first, so a null response leaves it empty.
    applyChange(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.REMOVE, 0, i, ""));
    if ((response != null) && (hasFormatting()))
    {
      // Formatted toolbars insert the response as HTML at offset 0. When flowFlag is false the
      // method ends here; otherwise the plain-text path below also runs.
      applyChange(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, i, response));
      if (!flowFlag) {
        return;
      }
    }
    if (response != null) {
      try
      {
        // Plain-text path: removes the current content and inserts the response with an empty
        // attribute set, so markup characters are stored literally.
        this.document.remove(0, this.document.getLength());
        this.document.insertString(0, response, new SimpleAttributeSet());
      }
      catch (BadLocationException e)
      {
        throw new RuntimeException(e);
      }
    }
  }
  
  @Override
  public void setCandidateResponse(String response) {}
  
  /**
   * Applies one incremental edit at the change's offset. INSERT adds HTML, REPLACE swaps the raw
   * length of characters for HTML, and REMOVE deletes the raw length of characters. Location, SAX,
   * IO and parser-configuration failures are all rethrown as RuntimeException.
   */
  public void applyChange(IncrementalHTMLInput change)
  {
    boolean flag = flowFlag;
    Validator.notNull(strings[10], change);
    IncrementalHTMLInput.ChangeType changeType = change.getChangeType();
    int i = change.getOffset();
    int j = change.getRawLength();
    String str = change.getHtml();
    try
    {
      // With the flag set, each case falls through to the following ones.
      switch (changeType)
      {
      case INSERT: 
        this.document.insertHTML(i, str);
        if (!flag) {
          return;
        }
      case REPLACE: 
        this.document.replaceHTML(i, j, str);
        if (!flag) {
          return;
        }
      case REMOVE: 
        this.document.remove(i, j);
        if (!flag) {
          return;
        }
      default: 
        // Reached for any change type other than the three handled, and also after a case that ran
        // while the flag was set.
        throw new IllegalArgumentException(strings[11] + changeType);
      }
    }
    catch (BadLocationException e)
    {
      throw new RuntimeException(e);
    }
    catch (SAXException e)
    {
      throw new RuntimeException(e);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    catch (ParserConfigurationException e)
    {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Scans referencePattern matches in order. An empty first group throws with strings[1], and a
   * group that does not fully match namePattern throws with strings[0]. With the patterns noted at
   * their initialization, "&amp;" and "&#38;" pass, "&;" fails as empty and "&a b;" fails the name
   * check.
   */
  private static void validateMarkup(String html)
  {
    boolean flag = flowFlag;
    Matcher matcher = referencePattern.matcher(html);
    for (;;)
    {
      Object nameMatcher;
      if (matcher.find())
      {
        String str = matcher.group(1);
        if ((str == null) || (str.length() == 0)) {
          throw new RuntimeException(strings[1]);
        }
        nameMatcher = namePattern.matcher(str);
        if (!((Matcher)nameMatcher).matches()) {
          throw new RuntimeException(strings[0]);
        }
        // With flowFlag set, the scan stops after the first valid reference.
        if (flag) {
          break;
        }
      }
      else
      {
        return;
      }
    }
  }
  
  private boolean hasFormatting()
  {
    // Only these two toolbar types count as formatted; every other type stores and reports plain
    // text.
    return (EssayToolbarType.ALL.equals(this.toolbarType)) || (EssayToolbarType.STYLE_ONLY.equals(this.toolbarType));
  }
  
  /**
   * Runs once at class load, so strings is filled before any constructor reads strings[2] through
   * strings[7].
   */
  static
  {
    countKey = decode(unmask(""));
    keyName = decode(unmask(""));
    strings = new String[] {
      decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
      decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
      decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask(""))
    };
    defaultValidator = new DefaultInputValidator();
    referencePattern = Pattern.compile(decode(unmask("\016s\0328\021uqh]"))); // "&([^;]*);"
    namePattern = Pattern.compile(decode(unmask("\013d\035\021\001"))); // "#?\w+"
  }
  
  // Single-character constants carry an extra mask on their only character.
  private static char[] unmask(String value)
  {
    // Changes the array in place. Only a one-character array gets the extra 0x2a XOR; empty and
    // longer arrays are returned unchanged, so a single character ends up XORed with 0x2a and then
    // with 40 in decode.
    char[] chars = value.toCharArray();
    int length;
    do
    {
      length = chars.length;
      if (length != 1) {
        return chars;
      }
    } while (length == 0);
    chars[0] = (char)(chars[0] ^ 0x2a);
    return chars;
  }
  
  // Restores a masked string constant with a repeating five-value key.
  private static String decode(char[] chars)
  {
    // The key cycles by position: index 0 uses 40, index 1 uses 91, and index 5 uses 40 again. The
    // result is interned, so equal constants share one instance.
    int index = 0;
    while (index < chars.length)
    {
      int key;
      switch (index % 5)
      {
      case 0: 
        key = 40;
        break;
      case 1: 
        key = 91;
        break;
      case 2: 
        key = 65;
        break;
      case 3: 
        key = 102;
        break;
      default: 
        key = 42;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
}
