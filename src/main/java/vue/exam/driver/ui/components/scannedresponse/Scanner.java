/*
 * Stands in for the scanner device (the vendor's TWAIN scanner driver, not available here): a
 * virtual scanner under the names it is created with that "scans" blank white pages (their edge grey),
 * written as PNG files into the scan result directory, taking the time a device takes to feed a page.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A scanner device: lists the scanners attached and scans one page at a time into a file.
 */
public class Scanner {

	/** The time a page takes to feed through the scanner, in milliseconds. */
	private static final long FEED_MILLIS = 1000L;

	private final List<String> names;
	private File scanResultDirectory;

	/**
	 * A scanner with one virtual device named "Virtual Scanner".
	 */
	public Scanner() {
		this(Collections.singletonList("Virtual Scanner"));
	}

	/**
	 * @param names the names of the devices attached; empty when no scanner is attached
	 */
	public Scanner(final List<String> names) {
		this.names = new ArrayList<String>(names);
	}

	/**
	 * @param directory where scanned pages are written; <code>null</code> is the temp directory
	 */
	public void setScanResultDirectory(final File directory) {
		this.scanResultDirectory = directory;
	}

	/**
	 * @return the names of the scanners attached
	 */
	public List<String> listScannerNames() {
		return Collections.unmodifiableList(names);
	}

	/**
	 * @return <code>true</code> if a scanner is attached
	 */
	public boolean isScannerAvailable() {
		return !names.isEmpty();
	}

	/**
	 * Scans a page and waits for it.
	 *
	 * @param scannerName the scanner to use
	 * @param resolution dots per inch
	 * @param width page width in pixels
	 * @param height page height in pixels
	 * @param pageNumber number of the page
	 * @return the file of the scanned page
	 * @throws IOException if the scanner is not attached or the page cannot be written
	 */
	public File scanPageSynchronously(final String scannerName, final int resolution, final int width,
			final int height, final int pageNumber) throws IOException {
		if (scannerName == null || !names.contains(scannerName)) {
			throw new IOException("No scanner " + scannerName + " is attached");
		}
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Page size " + width + 'x' + height);
		}
		try {
			Thread.sleep(FEED_MILLIS);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("The scan of page " + pageNumber + " was interrupted", e);
		}
		final BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = page.createGraphics();
		try {
			// a blank white sheet within its grey edge, as a scan shows it
			final int edge = width / 50;
			graphics.setColor(Color.LIGHT_GRAY);
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(Color.WHITE);
			graphics.fillRect(edge, edge, width - 2 * edge, height - 2 * edge);
		} finally {
			graphics.dispose();
		}
		final File directory = scanResultDirectory != null ? scanResultDirectory
				: new File(System.getProperty("java.io.tmpdir"));
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("Cannot create " + directory);
		}
		final File file = File.createTempFile("scan" + pageNumber + '_', ".png", directory);
		ImageIO.write(page, "png", file);
		return file;
	}
}
