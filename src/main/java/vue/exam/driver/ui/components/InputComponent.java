/*
 * Contract for content components whose state is a user answer held as an InputDescriptor. Values
 * can be set with or without notifying listeners, input can be enabled, made editable or made
 * required, and components can contain child input components.
 */
package vue.exam.driver.ui.components;

import java.util.Collection;

import javax.annotation.Nonnull;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputListener;

public interface InputComponent extends ContentComponent {
    void addChildren(@Nonnull Collection<InputComponent> children);

    void addListener(InputListener listener);

    InputDescriptor getInputDescriptor();

    Class getInputClass();

    void removeListener(InputListener listener);

    void setEditable(boolean editable);

    void setRequired(boolean required);

    void setInputDescriptor(InputDescriptor descriptor);

    void setInputValue(InputDescriptor input, boolean notifyListeners);

    void setEnabled(boolean isEnabled);

    void onComponentState(ComponentState2 cs);

    void setViewMode(ViewMode mode);
}
