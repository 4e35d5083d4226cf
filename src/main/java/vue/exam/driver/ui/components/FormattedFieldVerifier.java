/*
 * Input verifier that lets focus leave a formatted text field only when that field's formatter can
 * parse its current text; other components, and fields without a formatter, always pass.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Verifies form data in {@link JFormattedTextField}.
 */
final class FormattedFieldVerifier extends InputVerifier {

	/**
	 * Instantiates a new formatted field verifier.
	 */
	FormattedFieldVerifier() {
		super();
	}

	@Override
	public boolean shouldYieldFocus(final JComponent particularComponent) {
		Validator.notNull("", particularComponent);
		return verify(particularComponent);
	}

	@Override
	public boolean verify(final JComponent particularInput) {
		Validator.notNull("", particularInput);
		if (particularInput instanceof JFormattedTextField) {
			final JFormattedTextField changingfield = ((JFormattedTextField) particularInput);
			final JFormattedTextField.AbstractFormatter associatedformatter = changingfield.getFormatter();
			if (associatedformatter != null) {
				final String changedtext = changingfield.getText();
				try {
					// The parsed value is discarded; only whether stringToValue throws
					// ParseException decides the result, so text the formatter rejects gives
					// false.
					associatedformatter.stringToValue(changedtext);
					return true;
				} catch (ParseException exc) {
					return false;
				}
			}
		}
		return true;
	}
}
