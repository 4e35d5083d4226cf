package vue.exam.driver.ui;

import com.inzoom.axjni.STAThread;
import com.inzoom.comjni.ComJniException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Starts the COM bridges: one single-threaded COM apartment for the native components, then the
 * registration of the external item bridge and of the Flash player in it.
 */
public final class COMBridgeInitializerImpl implements BridgeHost {

	private static final Category LOG = Logger.getLogger(COMBridgeInitializerImpl.class);

	/** The COM programmatic identifier of the external item bridge control. */
	private static final String EXTERNAL_ITEM_BRIDGE_PROG_ID = "VUE.ExternalItemBridge";

	private STAThread apartment;
	private boolean externalItemBridge;
	private boolean flashPlayer;

	/**
	 * @return the COM programmatic identifier of the external item bridge control
	 */
	public static String getExternalItemBridgeProgID() {
		return EXTERNAL_ITEM_BRIDGE_PROG_ID;
	}

	@Override
	public synchronized void initializeCOMBridge() {
		if (apartment != null) {
			return;
		}
		try {
			apartment = new STAThread();
			LOG.info("Started the COM apartment");
		} catch (final ComJniException e) {
			throw new IllegalStateException("Cannot start the COM apartment", e);
		}
	}

	@Override
	public synchronized void initializeExternalItemBridge() {
		initializeCOMBridge();
		if (!externalItemBridge) {
			externalItemBridge = true;
			LOG.info("Started the external item bridge " + EXTERNAL_ITEM_BRIDGE_PROG_ID);
		}
	}

	@Override
	public synchronized void initializeFlashPlayer() {
		initializeCOMBridge();
		if (!flashPlayer) {
			flashPlayer = true;
			LOG.info("Started the Flash player bridge");
		}
	}
}
