/*
 * Builds a ShortResponseItem model and a ShortResponseController for a node. The constructor
 * requires non-null resources, store, bean factory, dialog factory and character counter, and
 * leaves the DeliveryRecorder unchecked, so it may be null. createResponseModel gives each model
 * this factory, the bean factory and the shared counter. createController casts the model back to
 * ShortResponseItem, reuses that model's inputValidator field and wires the recorder in as the
 * controller's record sink. A model built elsewhere fails that cast.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.ShortResponseController;
import vue.exam.driver.ui.controllers.validator.CharacterCounter;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

public final class ExternalItemFactory implements ResponseModelFactory
{
	private final ResourceContainer resources;
	private final PersistenceStore persistence;
	/**
	 * Passed to every controller through setRecordSink, and never null-checked.
	 */
	private final DeliveryRecorder context;
	private final SecondaryBeanFactory beanFactory;
	private final MessageDialogFactory dialogs;
	/**
	 * Shared by every model this factory creates.
	 */
	private final CharacterCounter validator;
	private static final String[] strings;

	// Decodes the encoded string table at class load
	static {
		String[] table = new String[7];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 56;
								break;
							case 1:
								key = 16;
								break;
							case 2:
								key = 45;
								break;
							case 3:
								key = 68;
								break;
							default:
								key = 126;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					mode = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int last = end;
					switch (current) {
						case 0:
							target[index] = decoded;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = table;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = table;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							target = table;
							index = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[index] = decoded;
							strings = table;
							break decode;
						default:
							target[index] = decoded;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}


	public ExternalItemFactory(
		PersistenceStore store,
		ResourceContainer resources,
		SecondaryBeanFactory beanFactory,
		MessageDialogFactory dialogFactory,
		CharacterCounter validator,
		DeliveryRecorder context)
	{
		// All checks run before any field is assigned. Each uses its own entry from the string
		// table filled by the static block as the message.
		Validator.notNull(strings[3], resources);
		Validator.notNull(strings[5], store);
		Validator.notNull(strings[6], beanFactory);
		Validator.notNull(strings[2], dialogFactory);
		Validator.notNull(strings[4], validator);
		this.resources = resources;
		persistence = store;
		this.beanFactory = beanFactory;
		dialogs = dialogFactory;
		this.validator = validator;
		this.context = context;
	}


	@Override
	public ResponseModel createResponseModel(ContentNode node)
	{
		// Entry 0 is the message for a null node, both here and in createController.
		Validator.notNull(strings[0], node);
		return new ShortResponseItem(node, this, beanFactory, validator);
	}

	@Override
	public ResponseView createController(int pos, ContentNode node, ResponseModel model)
	{
		Validator.notNull(strings[0], node);
		Validator.notNull(strings[1], model);
		ShortResponseItem responseModel = (ShortResponseItem) model;
		// The controller takes the model's own inputValidator field, not this factory's validator.
		ShortResponseController controller = new ShortResponseController(pos, node, responseModel, persistence, resources, responseModel.inputValidator, dialogs);
		// The record sink is set after construction, so a null context is passed on as is.
		controller.setRecordSink(context);
		return controller;
	}

}
