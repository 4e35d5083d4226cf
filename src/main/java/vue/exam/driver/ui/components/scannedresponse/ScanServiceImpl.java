package vue.exam.driver.ui.components.scannedresponse;

import java.io.File;
import java.util.List;
import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Scan service backed by a {@link Scanner}.
 * 
 */
public final class ScanServiceImpl implements ScanService {
	
	/** Logger. */
	private static final Logger logger = Logger.getLogger(ScanServiceImpl.class);
	
	/** Polling interval for the scanner status. */
	private static final int POLL_MILLI_SECONDS = 5000;
	
	private static final int POSITIVE_SMALL = 8, NEGATIVE_SMALL = -POSITIVE_SMALL;
	
	private static final int POSITIVE_LARGE = 16, NEGATIVE_LARGE = -POSITIVE_LARGE;
	
	/** General "nothing" return value. */
	private static final int NONE = -1;
	
	/** Current scanner status. */
	ScannerStatus status;
	
	/** List of preferred scanner names. */
	private final List<String> preferredScannerNames;
	
	private File outputDirectory;

	private final Scanner scanner;

	/** Encoded string constants, decoded once when the class is loaded. */
	private static final String[] STRINGS;

	static {
		final String[] encoded = { "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * Decodes an encoded string constant.
	 *
	 * @param value the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 2;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * @param preferredScannerNames list of preferred scanner names, the first matching
	 *            name will be used for scanning.
	 * @param scanner scanner implementation used for scanning.
	 */
	public ScanServiceImpl(final List<String> preferredScannerNames, final Scanner scanner) {
		this.preferredScannerNames = preferredScannerNames;
		this.scanner = scanner;
		new Timer().schedule(new StatusPoller(this), POLL_MILLI_SECONDS, POLL_MILLI_SECONDS);
		scanner.setScanResultDirectory(outputDirectory);
	}

	/**
	 * Logs a warning
	 *
	 * @param message the message to be logged
	 */
	private static void logWarning(final String message) {
		synchronized (logger) {
			logger.warn(message);
		}
	}

	@Override
	public File scanPage(final int resolution, final PaperSize paperSize) throws Exception {
		final int pageNumber = 1;
		final int width = paperSize.getWidthInPixels(resolution);
		final int height = paperSize.getHeightInPixels(resolution);
		final String foundScannerName = findScannerName();
		return scanner.scanPageSynchronously(foundScannerName, resolution, width, height, pageNumber);
	}

	/**
	 * Returns the status text for the given scanner status code.
	 * 
	 * @param status the status code from the scanner
	 * @return the status text
	 */
	private String getStatusText(final int status) {
		final boolean flag = ScannerStatus.controlFlag;
		String statusText = STRINGS[1];
		switch (status) {
		case -2:
			return STRINGS[0];
		case NONE:
			break;
		case 256:
			statusText = STRINGS[3];
			if (flag) {
				break;
			}
			return statusText;
		default:
			return statusText;
		}
		statusText = STRINGS[1];
		if (!flag) {
			return statusText;
		}
		statusText = STRINGS[0];
		return statusText;
	}
	
	@Override
	public void removeListener(final ScanStatusListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	@Override
	public boolean isScannerAvailable() {
		return scanner.isScannerAvailable();
	}
	
	/**
	 * Determines the scanner to use: the first preferred scanner name that matches the name
	 * of an available scanner, ignoring case.
	 * 
	 * @return the scanner name to be used for scanning or <code>null</code> if no suitable
	 *         preferred scanner was detected.
	 */
	private String findScannerName() {
		final boolean flag = ScannerStatus.controlFlag;
		final List<String> scannerNames = scanner.listScannerNames();
		String name = null;
		boolean found = false;
		for (final String preferredScannerName : preferredScannerNames) {
			if (flag) {
				return preferredScannerName;
			}
			for (final String scannerName : scannerNames) {
				if (preferredScannerName.equalsIgnoreCase(scannerName)) {
					name = preferredScannerName;
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		return name;
	}

	@Override
	public void addListener(final ScanStatusListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}
	
	@Override
	public void setOutputDirectory(final File outputDirectory) {
		this.outputDirectory = outputDirectory;
		scanner.setScanResultDirectory(outputDirectory);
	}
}
