/*
 * Builds response models and their view controllers for items backed by an external item handler.
 * createResponseModel wraps the content in an ExternalItemResponse that holds this factory, so the
 * model can later ask it for a controller through createController. Both methods share the one
 * handler given to the constructor, and createController also passes on the persistence store.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.ui.components.legacyexternalitem.com.COMItemHandler;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.LegacyExternalItemController;

public final class DefaultResponseModelFactory implements ResponseModelFactory {
   private static final String STRINGS;
   /**
    * Shared by every model and controller this factory creates; it is prepared for the content
    * before each controller is built.
    */
   private final COMItemHandler externalItems;
   private final PersistenceStore store;

   public DefaultResponseModelFactory(COMItemHandler externalItems, PersistenceStore store) {
      this.externalItems = externalItems;
      this.store = store;
   }

   @Override
   public ResponseModel createResponseModel(ContentNode content) {
      // Fails fast on null content before a model is built around it.
      Validator.notNull(STRINGS, content);
      // Passing this factory lets the model route its own createController call back to the method
      // below.
      return new ExternalItemResponse(content, this, this.externalItems);
   }

   @Override
   public ResponseView createController(int index, ContentNode content, ResponseModel model) {
      // The handler is prepared for the content before the controller that uses it is constructed.
      this.externalItems.prepare(content);
      // The cast means the model must be an ExternalItemResponse, such as one made by
      // createResponseModel; any other model type fails with a ClassCastException.
      return new LegacyExternalItemController(index, content, (ExternalItemResponse)model, this.store, this.externalItems);
   }

   // Strings are stored XOR-encoded and decoded once when the class loads.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      // The key repeats every five characters, so index 7 uses the same key as index 2; XOR with
      // the same key restores the original character.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 40;
               break;
            case 1:
               key = 104;
               break;
            case 2:
               key = 124;
               break;
            case 3:
               key = 69;
               break;
            default:
               key = 81;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      STRINGS = decode("");
   }
}
