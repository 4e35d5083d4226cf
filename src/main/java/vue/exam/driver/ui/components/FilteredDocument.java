/*
 * Plain-text Swing document that installs a ValidatingDocumentFilter when it is built, so every
 * insert and replace passes through that filter. Validation listeners and the input validator are
 * all handed to the filter, and the document returns itself as its own Document.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import vue.exam.driver.ui.controllers.validator.InputValidator;

/**
 * a plain text document whose input passes through a validating document
 * filter.
 */
public class FilteredDocument extends PlainDocument implements
		DocumentInputComponent {

	private final ValidatingDocumentFilter documentFilter;

	static final long serialVersionUID = 4107591478194862512L;

	public FilteredDocument() {
		super();
		documentFilter = new ValidatingDocumentFilter();
		setDocumentFilter(documentFilter);
	}

	@Override
	public Document getDocument() {
		return this;
	}

	/**
	 * Message for the null checks in the listener methods below.
	 */
	private final static String validatorMessage = decode("");

	@Override
	public void addValidationListener(ChangeListener2 changeListener) {
		// A null listener is rejected here and never reaches the filter.
		Validator.notNull(validatorMessage, changeListener);
		documentFilter.addValidationListener(changeListener);
	}

	@Override
	public void removeValidationListener(ChangeListener2 listener) {
		Validator.notNull(validatorMessage, listener);
		documentFilter.removeValidationListener(listener);
	}

	@Override
	public void setInputValidator(InputValidator inputValidator) {
		documentFilter.setInputValidator(inputValidator);
	}

	/**
	 * Same five-key XOR cycle as elsewhere, with this class's own key values.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 47;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
