/*
 * Creates the response model and controller for a node. createResponseModel checks that the node
 * is not null and builds a SpreadsheetResponseItem bound to this factory. createController casts
 * the given model back to SpreadsheetResponseItem and pairs it with the persistence store held
 * since construction.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.SpreadsheetResponseController;

public final class DropDownItemFactory implements ResponseModelFactory
{
	private final PersistenceStore persistence;
	private static final String nodeLabel;

	// Decodes the encoded string at class load
	static {
		char[] chars = "".toCharArray();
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
							key = 44;
							break;
						case 1:
							key = 118;
							break;
						case 2:
							key = 47;
							break;
						case 3:
							key = 51;
							break;
						default:
							key = 9;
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
				nodeLabel = decoded;
				break;
			}
			mode = 0;
		}
	}


	public DropDownItemFactory(PersistenceStore store)
	{
		// The store is not null-checked, so a null store reaches every controller.
		persistence = store;
	}

	@Override
	public ResponseModel createResponseModel(ContentNode node)
	{
		// nodeLabel, set by the static block, is the message for this check.
		Validator.notNull(nodeLabel, node);
		return new SpreadsheetResponseItem(node, this);
	}

	@Override
	public ResponseView createController(int pos, ContentNode node, ResponseModel model)
	{
		// A model not built by this factory fails this cast with ClassCastException.
		SpreadsheetResponseItem responseModel = (SpreadsheetResponseItem) model;
		return new SpreadsheetResponseController(pos, node, responseModel, persistence);
	}

}
