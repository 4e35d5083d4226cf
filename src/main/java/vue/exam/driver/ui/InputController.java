package vue.exam.driver.ui;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * One input of a response: its identity, its current value (descriptor) and the components that
 * take it. An input may also see the keys typed into the browser that shows it.
 */
public interface InputController {

	/**
	 * @param candidate a component or input source
	 * @return true if the candidate belongs to this input
	 */
	boolean accepts(Object candidate);

	/**
	 * @return the identifier of the input
	 */
	String getId();

	/**
	 * @return the title of the input
	 */
	String getTitle();

	/**
	 * @return the value key of the input
	 */
	String getValue();

	/**
	 * @return the current value of the input
	 */
	InputDescriptor getDescriptor();

	/**
	 * @param descriptor the new value of the input
	 */
	void setDescriptor(InputDescriptor descriptor);

	/**
	 * @param descriptor the new value of the input
	 * @param notify true to tell the listeners of the input
	 */
	void setDescriptorAndNotify(InputDescriptor descriptor, boolean notify);

	/**
	 * @return true if the input holds a complete value
	 */
	boolean isComplete();

	/**
	 * Drops the components of the input.
	 */
	void clear();

	/**
	 * @param enabled true if the candidate may change the input
	 */
	void setEnabled(boolean enabled);

	/**
	 * A key was pressed in the browser showing the input.
	 *
	 * @param keyCode the key
	 * @return the number of handlers that claimed the key; an input that takes no keys claims none
	 */
	default int attach(int keyCode) {
		return 0;
	}

	/**
	 * A key was released in the browser showing the input.
	 *
	 * @param keyCode the key
	 * @return the number of handlers that claimed the key; an input that takes no keys claims none
	 */
	default int release(int keyCode) {
		return 0;
	}
}
