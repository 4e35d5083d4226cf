package vue.exam.driver.ui.components;

import com.inzoom.util.Guid;

/**
 * Receives the events of an {@link EventSourceObject}.
 */
interface ComEventListener {

	/** The id of the event interface. */
	Guid INTERFACE_GUID = new Guid(0x7c3e5043, (short) 0x6d9f, (short) 0x11d3,
			new char[] { 0x9a, 0x1f, 0x00, 0x60, 0x08, 0x2c, 0x3e, 0x43 });

	/**
	 * @param dispatchId the id of the event
	 */
	void onEvent(int dispatchId);
}
