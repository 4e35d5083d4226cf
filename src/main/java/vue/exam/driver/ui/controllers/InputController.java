package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * One input field of a filtered list (a drop-down or a text field that filters the rows of the data table).
 */
interface InputController
{
	/**
	 * @param candidate a component or other object
	 * @return whether the object belongs to this input
	 */
	boolean accepts(Object candidate);

	/**
	 * @return the identifier of the input: the column of the data table it filters
	 */
	String getId();

	/**
	 * @return the label of the input
	 */
	String getTitle();

	/**
	 * @return the key or pattern of the input
	 */
	String getValue();

	/**
	 * @return the current input
	 */
	InputDescriptor getDescriptor();

	/**
	 * @return whether the input is complete
	 */
	boolean isComplete();

	/**
	 * Releases the components.
	 */
	void clear();

	/**
	 * @param descriptor the input to show
	 */
	void setDescriptor(InputDescriptor descriptor);

	/**
	 * @param descriptor the input to show
	 * @param notify whether the listeners are told
	 */
	void setDescriptorAndNotify(InputDescriptor descriptor, boolean notify);

	/**
	 * @param enabled whether the candidate may change the input
	 */
	void setEnabled(boolean enabled);
}
