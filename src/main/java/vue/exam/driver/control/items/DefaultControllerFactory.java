/*
 * Builds the model and view for a content node. createResponseModel wraps the node in a
 * FreeformResponse that holds this factory and the resource container. createController later
 * turns that model into an UnsupportedWebController backed by the persistence store.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.UnsupportedWebController;

public final class DefaultControllerFactory implements ResponseModelFactory {
  private final ResourceContainer resourceContainer;
  private final PersistenceStore store;

  /**
   * Message texts, kept encoded in the class file.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode("")
  };

  public DefaultControllerFactory(ResourceContainer resourceContainer,
    PersistenceStore store) {
    Validator.notNull(STRINGS[2], resourceContainer);
    Validator.notNull(STRINGS[3], store);
    this.resourceContainer = resourceContainer;
    this.store = store;
  }

  /**
   * XORs each character with one of five keys, chosen by its position modulo 5, so applying the
   * transform twice returns the input. The result is interned.
   */
  private static String decode(String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 1;
          break;
        default:
          key = 31;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public ResponseModel createResponseModel(ContentNode contentNode) {
    Validator.notNull(STRINGS[0], contentNode);
    // The factory passes itself in so that the model can later call back into createController.
    return new FreeformResponse(contentNode, this, resourceContainer);
  }

  @Override
  public ResponseView createController(int loPosition, ContentNode contentNode, ResponseModel
      controller) {
    Validator.notNull(STRINGS[0], contentNode);
    Validator.notNull(STRINGS[1], controller);
    // The model must be a FreeformResponse such as createResponseModel makes; any other type fails
    // here with a ClassCastException.
    return new UnsupportedWebController(loPosition, contentNode, (FreeformResponse)
        controller, store);
  }
}
