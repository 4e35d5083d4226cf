package vue.exam.driver.ui.components;

import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * {@link InputEventHandler} generic interface.
 */
public interface InputEventHandler
{

    /**
     * Add a validation listener to the handler.
     *
     * @param listener The validation listener.
     */
    void addValidationListener(final ChangeListener2 listener);

    /**
     * Remove a validation listener from the handler.
     *
     * @param listener The validation listener.
     */
    void removeValidationListener(final ChangeListener2 listener);

    /**
     * Sets a new validator to be used by the handler.
     *
     * @param validator The validator.
     */
    void setInputValidator(final InputValidator validator);

    /**
     * Handle an input event.
     *
     * @param inputEvent The input event.
     */
    void handleInputEvent(final InputEvent inputEvent);
}
