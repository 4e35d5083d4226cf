package vue.exam.driver.ui.frame.component;

/**
 * A component whose look follows its enabled state.
 */
public interface EnabledStateComponent {

    /**
     * Refreshes the component's look after its state changed.
     */
    void refreshUi();
}
