package vue.exam.driver.ui.components;

/**
 * A display state handed to an {@link InputComponent} through
 * {@link InputComponent#onComponentState(ComponentState2)}, e.g. the label of a toggle button
 * ({@link LabeledValue}).
 */
public interface ComponentState2 {
}
