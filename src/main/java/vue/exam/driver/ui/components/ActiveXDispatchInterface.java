package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

/**
 * The COM dispatch interface of the Zoomorphix model viewers: a model file shown with a title and
 * functions of the model invoked by name.
 */
interface ActiveXDispatchInterface {

	/** The interface id. */
	Guid INTERFACE_GUID = new Guid(0x6b2d4f32, (short) 0x5c8e, (short) 0x11d3,
			new char[] { 0x9a, 0x1f, 0x00, 0x60, 0x08, 0x2c, 0x3e, 0x42 });

	String getCommand() throws ComJniException;

	void setCommand(String value) throws ComJniException;

	String getFileName() throws ComJniException;

	void setFileName(String value) throws ComJniException;

	String getTitle() throws ComJniException;

	void setTitle(String value) throws ComJniException;

	void setModel(String value) throws ComJniException;

	void reset() throws ComJniException;

	/**
	 * @param function the function of the model
	 * @param fragment its parameters
	 */
	void invoke(String function, String fragment) throws ComJniException;
}
