package vue.exam.driver.ui.components;

import com.inzoom.comjni.JDispEventHandler;

/**
 * Connects a {@link ComEventListener} to the events of a COM object: each event is handed to the
 * listener.
 */
class ConnectionAdvisor extends JDispEventHandler {

	final ComEventListener listener;

	ConnectionAdvisor(final ComEventListener listener) {
		this.listener = listener;
	}

	@Override
	public int invoke(final int dispIdMember, final int flags, final int args, final int argCount,
			final int[] namedArgs, final int varResult, final int[] argErr) {
		listener.onEvent(dispIdMember);
		return 0;
	}
}
