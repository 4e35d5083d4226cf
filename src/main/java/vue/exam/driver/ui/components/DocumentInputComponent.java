/*
 * Declares what an input component backed by a Swing Document exposes: the document, validation
 * listener registration and the validator applied to input.
 */
package vue.exam.driver.ui.components;

import javax.swing.text.Document;

import vue.exam.driver.ui.controllers.validator.InputValidator;

/**
 * Input components that internalize a document implement this
 * interface.
 */
public interface DocumentInputComponent
{
    Document getDocument();

    void addValidationListener(final ChangeListener2 changeListener);

    void removeValidationListener(final ChangeListener2 changeListener);

    void setInputValidator(final InputValidator validator);
}
