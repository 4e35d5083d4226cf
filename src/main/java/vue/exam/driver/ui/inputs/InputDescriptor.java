package vue.exam.driver.ui.inputs;

import java.io.Serializable;

/**
 * Describes an input that a candidate gave to a component (the value a component shows or a change to
 * it). Descriptors are journalled, hence serializable.
 */
public interface InputDescriptor extends Serializable
{
	/**
	 * @return the input as text, as it is written to the delivery log
	 */
	String getInputAsString();
}
