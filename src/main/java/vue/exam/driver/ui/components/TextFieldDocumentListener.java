package vue.exam.driver.ui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Document listener responding to changes in text field.
 */
class TextFieldDocumentListener implements DocumentListener {

	/**
	 * Owner of this listener.
	 */
	private final TextFieldComponent owner;

	/**
	 * Instantiates a new text field document listener.
	 *
	 * @param particularTextComponent owner of this listener
	 */
	TextFieldDocumentListener(final TextFieldComponent particularTextComponent) {
		super();
		owner = particularTextComponent;
	}

	@Override
	public void insertUpdate(final DocumentEvent particularDocumentEvent) {
		updateText(particularDocumentEvent);
	}

	/**
	 * Reads the text of the changed document and dispatches it as an input event.
	 *
	 * @param particularDocumentEvent change in document
	 */
	private void updateText(final DocumentEvent particularDocumentEvent) {
		final Document changeddocument = particularDocumentEvent.getDocument();
		String updatedtext = "";
		try {
			updatedtext = changeddocument.getText(0, changeddocument.getLength());
		} catch (BadLocationException exc) {
			// the empty text is dispatched instead
		}
		owner.dispatchInputEvent(new InputEvent(owner, new StringInput(updatedtext)));
	}

	@Override
	public void removeUpdate(final DocumentEvent particularDocumentEvent) {
		updateText(particularDocumentEvent);
	}

	@Override
	public void changedUpdate(final DocumentEvent particularDocumentEvent) {
		updateText(particularDocumentEvent);
	}
}
