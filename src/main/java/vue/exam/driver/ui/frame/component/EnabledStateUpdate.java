package vue.exam.driver.ui.frame.component;

import java.awt.Component;

/**
 * Applies an enabled state to a component on the event dispatch thread.
 */
final class EnabledStateUpdate implements Runnable {

    private final Component component;

    private final boolean enabled;

    EnabledStateUpdate(final Component component, final boolean enabled) {
        this.component = component;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        component.setEnabled(enabled);
    }
}
