/*
 * Models a filtered-list answer as a single RowInput that is chosen through a ChoiceController.
 * The constructor accepts only FILTERED_LIST_ITEM nodes and reads the optional MAX_RESPONSES and
 * MIN_RESPONSES attributes. createController must run before setCandidateResponse or
 * isValidResponse, because both consult the stored controller. A response string is split into
 * fields on "*", and the controller either validates those fields or maps them to a row input. The
 * response values, candidate response and input state all depend only on whether a row input is
 * currently set.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ChoiceController;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.RowInput;

public final class FilteredListResponse extends AbstractResponseModel {
   /**
    * Returned as the cardinality; starts at 1 and changes only through setResponseCount.
    */
   private int responseCount = 1;
   /**
    * Null when the node lacks MAX_RESPONSES, which hasMaxResponses reports as false.
    */
   private final Integer maxResponses;
   private final Integer minResponses;
   private RowInput rowInput = null;
   private ChoiceController controller = null;
   private ResponseModelFactory controllerFactory;

   public FilteredListResponse(ContentNode node, ResponseModelFactory controllerFactory) {
      super(node, ResponseType.LOGICAL_IDENTIFIER);
      if(!node.getType().equals(NodeType.FILTERED_LIST_ITEM)) {
         // The message is strings[0] followed by the actual node type.
         throw new IllegalArgumentException(strings[0] + node.getType() + "");
      } else {
         this.controllerFactory = controllerFactory;
         this.maxResponses = (Integer)node.getAttribute(AttributeKey.MAX_RESPONSES);
         this.minResponses = (Integer)node.getAttribute(AttributeKey.MIN_RESPONSES);
      }
   }
 
   @Override
   public int getCardinality() {
      return this.responseCount;
   }
   
   @Override
   public int getMinResponses() {
      // An explicit MIN_RESPONSES value wins; otherwise the minimum is 1 when a response is
      // required and 0 when it is not.
      return this.minResponses != null?this.minResponses.intValue():(this.isResponseRequired()?1:0);
   }

   @Override
   public int getMaxResponses() {
      return this.maxResponses.intValue();
   }
   
   @Override
   public List<String> getResponseValues() {
      // The selected row's toString is the only recorded value.
      return this.rowInput != null?new ArrayList(Arrays.asList(new String[]{this.rowInput.toString()})):Collections.emptyList();
   }
  
   @Override
   public String getResultType() {
      // A maximum of 3 gives MULTIPLE, while a maximum of 1 or no attribute gives SINGLE.
      return this.maxResponses != null && this.maxResponses.intValue() > 1?ItemResultType.MULTIPLE.getID():ItemResultType.SINGLE.getID();
   }
   
   public RowInput getRowInput() {
      return this.rowInput;
   }
   
   @Override
   public InputState getInputState() {
      InputState state;
      // Only two states are possible: COMPLETE once a row input is set, otherwise SKIPPED.
      if(this.rowInput != null) {
         state = InputState.COMPLETE;
         if(!flowFlag) {
            return state;
         }
      }
      state = InputState.SKIPPED;

      return state;
   }
   
   @Override
   public String getCandidateResponse() {
      return this.rowInput == null?null:this.rowInput.toString();
   }
   
   @Override
   public boolean hasMaxResponses() {
      return this.maxResponses != null;
   }
 
   @Override
   public boolean allowsMultiple() {
      return this.maxResponses != null && this.maxResponses.intValue() > 1;
   }
 
   @Override
   public boolean isValidResponse(String response) {
      if(response == null) {
         // Null stands for a cleared selection and is always valid.
         return true;
      } else {
         String[] fields = splitFields(response);
         // Needs createController to have run first, since the stored controller judges the
         // fields.
         return this.controller.isValidSelection(fields);
      }
   }
   
   @Override
   public ResponseView createController(int index, ContentNode contentNode) {
      // The stored view is used as a ChoiceController, so the factory must build one for this
      // model.
      this.controller = (ChoiceController)this.controllerFactory.createController(index, contentNode, this);
      return this.controller;
   }
  
   /**
    * Null and empty input throw with different messages. Other input is passed to
    * StringUtil.fields with "*" as the separator.
    */
   private static String[] splitFields(String fields) {
      if(fields == null) {
         throw new IllegalArgumentException(strings[2]);
      } else if(fields.length() == 0) {
         throw new IllegalArgumentException(strings[3]);
      } else {
         return StringUtil.fields(fields, "*");
      }
   }
  
   public void setResponseCount(int responseCount) {
      this.responseCount = responseCount;
   }

   public void setRowInput(InputDescriptor rowInput) {
      // The cast means any descriptor that is not a RowInput throws ClassCastException.
      this.rowInput = (RowInput)rowInput;
   }
  
   @Override
   public void setCandidateResponse(String response) {
      if(null == this.controller) {
         // Rejects calls made before createController has stored a controller.
         throw new IllegalStateException(strings[1]);
      } else {
         // Clears the selection first, so a null response leaves none; otherwise the row input
         // becomes whatever findInput returns for the fields.
         this.setRowInput((InputDescriptor)null);
         if(response != null) {
            String[] fields = splitFields(response);
            InputDescriptor descriptor = this.controller.findInput(fields);
            this.setRowInput(descriptor);
         }

      }
   }

   private static final String[] strings;
   
   static {
      strings = new String[] { decode(""), decode(""), decode(""), decode("") };
   }

   // Restores a masked string constant with a repeating five-value key.
   private static String decode(String data) {
      // Each position is XORed with 100, 35, 92, 15 and 44 in turn, and the result is interned.
      char[] chars = data.toCharArray();
      int index = 0;
      while(index < chars.length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 100;
            break;
         case 1:
            key = 35;
            break;
         case 2:
            key = 92;
            break;
         case 3:
            key = 15;
            break;
         default:
            key = 44;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }
      return new String(chars).intern();
   }
}
