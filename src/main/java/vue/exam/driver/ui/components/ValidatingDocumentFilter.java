package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

/**
 * A simple {@link DocumentFilter} that validates inputs according to an
 * {@link InputValidator}. If validation fails, invalid changes are not made
 * to the underlying buffer.
 */
public class ValidatingDocumentFilter
    extends DocumentFilter
{
    private InputValidator validator;
    private EventListenerList listeners = new EventListenerList();
    private ValidationMode validationMode = ValidationMode.INTERMEDIATE;

    private static final String nullCheckLabel = decode("");

    /**
     * Decodes an obfuscated string by XOR-ing each character with a
     * repeating five-value key.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void addValidationListener(final ChangeListener2 changeListener)
    {
        Validator.notNull(nullCheckLabel, changeListener);
        listeners.add(ChangeListener2.class, changeListener);
    }

	private void fireValidationFailed()
	{
		final boolean singleInstance = BaseInputComponent.strictMode;
        final ChangeListener2[] listenerList =
            listeners.getListeners(ChangeListener2.class);
        for (final ChangeListener2 listener : listenerList)
        {
            listener.onChange();
			if( singleInstance ) {
				return;
			}
        }
    }
	    
    @Override
    public void insertString(final FilterBypass fb,
                             final int offset,
                             final String string,
                             final AttributeSet attr)
    {
        if ((string != null) && !string.isEmpty())
        {
            replace(fb, offset, 0, string, attr);
        }
    }

    /**
     * Validate an edit to a {@link Document} by constructing the updated
     * content in a text buffer, and validating that using the configured
     * {@link InputValidator}.
     *
     * @param doc The document to be edited.
     * @param offset The offset of the edit.
     * @param length The length of region affected by the edit.
     * @param string The new content replacing the old.
     * @return <code>true</code> if the edit is valid, <code>false</code>
     * otherwise.
     */
    private boolean isEditValid(final Document doc,
                                final int offset,
                                final int length,
                                final String string)
    {
        if (validator == null)
        {
            return true;
        }

        final String effectiveString = (string != null) ? string : "";

        // Construct the result in a buffer that is pre-sized to the final
        // length of the updated document.
        final int effectiveDocLength = doc.getLength();
        final int newDocLength = effectiveDocLength + effectiveString.length()
            - length;
        final StringBuilder newString = new StringBuilder(newDocLength);

        // Construct the updated value and validate that.
        try
        {
            newString.append(doc.getText(0, offset));
            newString.append(effectiveString);
            final int position = offset + length;
            newString.append(doc.getText(position,
                                         effectiveDocLength - position));
            return validator.validate(validationMode, newString.toString());
        }
        catch (final BadLocationException ignored)
        {
            return false;
        }
    }

    @Override
    public void remove(final FilterBypass fb, final int offset, final int length)
    {
        replace(fb, offset, length, "", null);
    }

    public void removeValidationListener(final ChangeListener2 changeListener)
    {
        listeners.remove(ChangeListener2.class, changeListener);
    }

    @Override
    public void replace(final FilterBypass fb,
                        final int offset,
                        final int length,
                        final String string,
                        final AttributeSet attributeSet)
    {
        if (isEditValid(fb.getDocument(), offset, length, string))
        {
            try
            {
                super.replace(fb, offset, length, string, attributeSet);
                return;
            }
            catch (final BadLocationException ignored)
            {
                fireValidationFailed();
				if (!BaseInputComponent.strictMode) {
					return;
				}
            }
        }
        fireValidationFailed();
    }

    /**
     * Sets the input validator.
     *
     * @param validator The input validator.
     */
    public void setInputValidator(final InputValidator validator)
    {
        this.validator = validator;
    }
}
