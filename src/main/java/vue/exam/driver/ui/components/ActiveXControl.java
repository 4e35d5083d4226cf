package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.util.Guid;

/**
 * The COM interface of the driver's ActiveX input controls: a named control with a value, a
 * caption, a text and a tool tip.
 */
interface ActiveXControl {

	/** The interface id. */
	Guid IID = new Guid(0x5a1c3e21, (short) 0x4b7d, (short) 0x11d3,
			new char[] { 0x9a, 0x1f, 0x00, 0x60, 0x08, 0x2c, 0x3e, 0x41 });

	void setValue(String value) throws ComJniException;

	String getValue() throws ComJniException;

	void setProperty(String name, String value) throws ComJniException;

	void setEnabled(boolean enabled) throws ComJniException;

	void setEditable(boolean editable) throws ComJniException;

	String getName() throws ComJniException;

	void setName(String name) throws ComJniException;

	String getCaption() throws ComJniException;

	void setCaption(String caption) throws ComJniException;

	void setText(String text) throws ComJniException;

	void setVisible(String name, String visible) throws ComJniException;

	void setTooltip(String tooltip) throws ComJniException;

	void refresh() throws ComJniException;
}
