/*
 * Holds a single free-text answer for a short-response item and reports how complete it is. The
 * constructor checks the content type, seeds the answer from an initial-response attribute, and
 * picks an input validator from the content's validation node. getInputState feeds the stored
 * answer to that validator in final mode. getDiagnostics reports a word count from the character
 * counter, and createController hands view creation back to the factory.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.validator.CharacterCounter;
import vue.exam.driver.ui.controllers.validator.DefaultInputValidator;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

public final class ShortResponseItem extends AbstractResponseModel {
   private static final String[] STRINGS;
   private static final DefaultInputValidator DEFAULT_VALIDATOR;
   private static final String RESPONSE_KEY;
   private final ResponseModelFactory factory;
   final InputValidator inputValidator;
   private final CharacterCounter scorer;
   private String response;

   public ShortResponseItem(ContentNode content, ResponseModelFactory factory, SecondaryBeanFactory beanFactory, CharacterCounter counter) {
      super(content, ResponseType.STRING);
      Validator.isEqual(STRINGS[3], NodeType.SHORT_RESPONSE_ITEM, content.getContentType());
      Validator.notNull(STRINGS[0], factory);
      Validator.notNull(STRINGS[1], beanFactory);
      Validator.notNull(STRINGS[2], counter);
      this.factory = factory;
      this.scorer = counter;
      // An empty or missing initial response leaves the answer null, so the item starts as
      // SKIPPED.
      String initialResponse = (String)content.getAttribute(AttributeKey.INITIAL_RESPONSE);
      if (!StringUtil.isEmpty(initialResponse)) {
         this.setResponse(initialResponse);
      }

      ContentNode validation = (ContentNode)content.getAttribute(AttributeKey.INPUT_VALIDATION);
      // With no validation node, the one static DEFAULT_VALIDATOR instance is shared by all such
      // items; otherwise the bean factory builds a validator from the node.
      this.inputValidator = (InputValidator)(validation == null ? DEFAULT_VALIDATOR : (InputValidator)beanFactory.create(validation));
      // Runs for both choices, so the shared default validator receives configure(null).
      this.inputValidator.configure(validation);
   }

   @Override
   public int getCardinality() {
      return 1;
   }

   @Override
   public int getMaxResponses() {
      return 1;
   }

   @Override
   public int getMinResponses() {
      return 0;
   }

   @Override
   public List<String> getResponseValues() {
      // Returns a fresh one-element list that callers may change without touching the field, or an
      // immutable empty list when no answer is stored.
      return (List<String>)(this.response != null ? new ArrayList(Arrays.asList(this.response)) : Collections.<String>emptyList());
   }

   @Override
   public String getResultType() {
      return ItemResultType.FREEFORM.getID();
   }

   @Override
   public InputState getInputState() {
      // An empty or null answer is SKIPPED without calling the validator; otherwise a final-mode
      // pass gives COMPLETE and a failure gives INCOMPLETE.
      return StringUtil.isEmpty(this.response) ? InputState.SKIPPED : (this.inputValidator.validate(ValidationMode.FINAL, this.response) ? InputState.COMPLETE : InputState.INCOMPLETE);
   }

   @Override
   public String getCandidateResponse() {
      return this.response;
   }

   // The result map carries the counter's value for the current response.
   @Override
   public Map<String, String> getDiagnostics() {
      // A new map is built on each call, so callers may modify it freely.
      Map<String, String> responses = new HashMap();
      int count = this.scorer.countWords(this.getResponse());
      // The count is stored as decimal text, so 12 words gives the value "12".
      responses.put(RESPONSE_KEY, String.valueOf(count));
      return responses;
   }

   @Override
   public boolean hasMaxResponses() {
      return false;
   }

   @Override
   public boolean allowsMultiple() {
      return false;
   }

   @Override
   public boolean isValidResponse(String value) {
      return true;
   }

   @Override
   public ResponseView createController(int index, ContentNode content) {
      return this.factory.createController(index, content, this);
   }

   @Override
   public void setCandidateResponse(String value) {
      this.response = value;
   }

   // Strings are stored XOR-encoded and decoded once when the class loads.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 37;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 56;
               break;
            case 3:
               key = 98;
               break;
            default:
               key = 29;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      RESPONSE_KEY = decode("");
      STRINGS = new String[]{decode(""), decode(""), decode(""), decode("")};
      DEFAULT_VALIDATOR = new DefaultInputValidator();
   }
}
