/*
 * Builds the multiple choice response model and its UI controller from a fixed set of shared
 * services. The constructor checks the required collaborators, keeps them, and reads the language
 * from the language factory a single time. createResponseModel wraps a content node in a
 * MultipleChoiceItem that also receives this factory. createController passes the stored
 * collaborators and that same item to a new MultipleChoiceController, then attaches the delivery
 * recorder before returning it.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controllers.MultipleChoiceController;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

/**
 * Creates components for the multiple choice item and any of its optional children elements.
 */
public final class ControllerModelFactory implements ResponseModelFactory {
	private final PersistenceStore store;
	private final ResourceContainer resources;
	private final ErrorHandler driver;
	private final UserInterfaceController controllerRegistry;
	private final MessageDialogFactory dialogs;
	private final LanguageCode language;
	private final DeliveryRecorder context;

	/**
	 * Validator messages, built once when the class loads; each check below picks its message by
	 * index.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	
	public ControllerModelFactory(ErrorHandler driver, ResourceContainer resources, PersistenceStore store,
								  UserInterfaceController controllerRegistry, MessageDialogFactory dialogs,
								  LanguageCodeFactory languages, DeliveryRecorder context){
		// Each check pairs one STRINGS message with one argument; the DeliveryRecorder is stored
		// without a check.
		Validator.notNull(STRINGS[4], driver);
		Validator.notNull(STRINGS[6], resources);
		Validator.notNull(STRINGS[2], store);
		Validator.notNull(STRINGS[7], controllerRegistry);
		Validator.notNull(STRINGS[3], dialogs);
		Validator.notNull(STRINGS[5], languages);
		this.store = store;
		this.resources = resources;
		this.driver = driver;
		this.controllerRegistry = controllerRegistry;
		this.dialogs = dialogs;
		this.context = context;
		// The language value is read here once, and every controller this instance creates gets
		// that same value.
		this.language = languages.getValue();
	}

	/**
	 * Restores an obfuscated string by XOR with a rotating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			// The key depends on the character's index modulo 5, so the key pattern repeats every
			// five characters; XOR with the same key twice returns the original character.
			switch (idx % 5) {
				case 0: key = 121; break;
				case 1: key = 7; break;
				case 2: key = 86; break;
				case 3: key = 104; break;
				default: key = 86; break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		// Interning returns the pooled instance for equal text.
		return new String(chars).intern();
	}

	/**
	 * Creates a multiple choice model using the given structure.
	 * @param structure The parent element corresponding to the model.
	 */
	@Override
	public ResponseModel createResponseModel(ContentNode structure) {
		Validator.notNull(STRINGS[0], structure);
		// The item receives this factory together with the node.
		return new MultipleChoiceItem(structure, this);
	}

	/**
	 * Constructs a multiple choice ui controller.
	 */
	@Override
	public ResponseView createController(int identifier, ContentNode content, ResponseModel model) {
		Validator.notNull(STRINGS[0], content);
		Validator.notNull(STRINGS[1],model);
		// The model must be a MultipleChoiceItem, or the cast throws ClassCastException.
		MultipleChoiceController controller = new MultipleChoiceController(identifier, content,
																			 (MultipleChoiceItem) model,
																 			store, resources,
																 			controllerRegistry,
																 			driver, dialogs, language);
		// The record sink is attached after construction and before the controller is handed back.
		controller.setRecordSink(context);
		return controller;
	}
}
