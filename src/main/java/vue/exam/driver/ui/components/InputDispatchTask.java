/*
 * Runnable that, each time it runs, wraps the stored input descriptor in a new InputEvent and
 * passes it to the component's dispatchInputEvent.
 */
package vue.exam.driver.ui.components;

import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

class InputDispatchTask implements Runnable {

    final InputDescriptor inputDescriptor;
    final LegacyCOMItemComponent component;

    InputDispatchTask(final LegacyCOMItemComponent component, final InputDescriptor inputDescriptor) {
        this.component = component;
        this.inputDescriptor = inputDescriptor;
    }

    @Override
    public void run() {
        // The task itself, not the component, is given as the event's source.
        this.component.dispatchInputEvent(new InputEvent(this, this.inputDescriptor));
    }
}
