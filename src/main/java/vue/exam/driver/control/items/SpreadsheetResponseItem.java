/*
 * Keeps an ordered list of string answers for a spreadsheet response item. The maximum comes from
 * the length of the item's spreadsheet responses array, and the minimum comes from a required
 * min-responses attribute. Answers enter through setResponses or setCandidateResponse, which
 * replace the list, and getCandidateResponse flattens them into one '*'-joined string.
 * getInputState compares the list size with the minimum.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;

public final class SpreadsheetResponseItem extends AbstractResponseModel {
   public static final String EMPTY = "";
   public static final String DELIMITER;
   public static final char SEPARATOR = '*';
   private static final String[] STRINGS;
   private final ResponseModelFactory responseFactory;
   /**
    * Owned by this item: setters replace its contents, and getResponseValues returns a copy.
    */
   private final List<String> responses;
   private final int maxResponses;
   private final int minResponses;

   public SpreadsheetResponseItem(ContentNode content, ResponseModelFactory factory) {
      super(content, ResponseType.STRING);
      Validator.isEqual(STRINGS[1], NodeType.SPREADSHEET_RESPONSE_ITEM, content.getContentType());
      Validator.notNull(STRINGS[2], factory);
      this.responseFactory = factory;
      this.responses = new ArrayList();
      // Unboxing throws NullPointerException if the min-responses attribute is absent.
      this.minResponses = (Integer)content.getAttribute(AttributeKey.MIN_RESPONSES);
      if (content.getAttribute(AttributeKey.SPREADSHEET_RESPONSES) != null) {
         // Four entries in the spreadsheet responses array give a maximum of 4; without the array
         // the maximum equals the minimum.
         this.maxResponses = ((String[]) content.getAttribute(AttributeKey.SPREADSHEET_RESPONSES)).length;
      } else {
         this.maxResponses = this.minResponses;
      }

   }

   @Override
   public Map<String, String> getDiagnostics() {
      return new HashMap<>();
   }

   @Override
   public int getCardinality() {
      return 1;
   }

   @Override
   public int getMaxResponses() {
      return this.maxResponses;
   }

   @Override
   public int getMinResponses() {
      return this.minResponses;
   }

   @Override
   public List<String> getResponseValues() {
      return new ArrayList(this.responses);
   }

   @Override
   public String getResultType() {
      return ItemResultType.SPREADSHEET_RESPONSE.getID();
   }

   @Override
   public InputState getInputState() {
      int size = this.responses.size();
      // The minimum is checked first, so with a minimum of 0 even an empty list is COMPLETE; with
      // a minimum of 3, two answers give INCOMPLETE and none give SKIPPED.
      if (size >= this.minResponses) {
         return InputState.COMPLETE;
      } else {
         return size > 0 ? InputState.INCOMPLETE : InputState.SKIPPED;
      }
   }

   public void setResponses(List<String> values) {
      // Clears before copying, so the list is replaced rather than appended to; a null list makes
      // addAll throw after the clear.
      this.responses.clear();
      this.responses.addAll(values);
   }

   // Joins the stored responses with '*'.
   @Override
   public String getCandidateResponse() {
      StringBuilder sb = new StringBuilder();
      Iterator<String> response = this.responses.iterator();

      while (response.hasNext()) {
         String paramValue = (String)response.next();
         sb.append(paramValue);
         if (response.hasNext()) {
            // The separator goes only between entries, so ["a", "b"] gives "a*b", one entry gives
            // it unchanged, and an empty list gives "".
            sb.append('*');
         }
      }

      return sb.toString();
   }

   @Override
   public boolean hasMaxResponses() {
      // A single-cell sheet, or a missing array with a minimum of 0 or 1, reports false here and
      // in allowsMultiple.
      return this.maxResponses > 1;
   }

   @Override
   public boolean allowsMultiple() {
      return this.maxResponses > 1;
   }

   @Override
   public boolean isValidResponse(String value) {
      return true;
   }

   @Override
   public ResponseView createController(int index, ContentNode content) {
      Validator.notNull(STRINGS[0], content);
      return this.responseFactory.createController(index, content, this);
   }

   @Override
   public void setCandidateResponse(String value) {
      this.responses.clear();
      // Null or empty input leaves the list empty, so the item reads as SKIPPED unless the minimum
      // is 0.
      if (value != null && !value.isEmpty()) {
         // String.split treats DELIMITER as a regular expression and drops trailing empty parts.
         String[] parts = value.split(DELIMITER);
         int length = parts.length;

         for (int i = 0; i < length; i++) {
            String paramValue = parts[i];
            this.responses.add(paramValue);
         }

      }
   }

   // Strings are stored XOR-encoded and decoded once when the class loads.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 70;
               break;
            case 1:
               key = 4;
               break;
            case 2:
               key = 61;
               break;
            case 3:
               key = 106;
               break;
            default:
               key = 84;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      DELIMITER = decode("\032."); // "\\*"
      STRINGS = new String[]{decode(""), decode(""), decode("")};
   }
}
