package vue.exam.driver.ui.components.scannedresponse;

/**
 * The paper sizes that can be scanned, with their size in millimetres.
 */
public enum PaperSize {

	A4(210, 297),
	A5(148, 210),
	LETTER(216, 279),
	LEGAL(216, 356);

	/** Millimetres per inch. */
	private static final double MM_PER_INCH = 25.4;

	/** Width in pixels of the thumbnail of a scanned page, as ImageHelper.scaleBufferedImage makes it. */
	private static final int THUMBNAIL_WIDTH = 100;

	private final int widthMM;
	private final int heightMM;

	PaperSize(final int widthMM, final int heightMM) {
		this.widthMM = widthMM;
		this.heightMM = heightMM;
	}

	/**
	 * Returns the paper size of a name, ignoring case; no name is {@link #A4}.
	 *
	 * @param name the name, e.g. "letter"
	 * @return the paper size
	 * @throws IllegalArgumentException if no paper size has the name
	 */
	public static PaperSize fromString(final String name) {
		if (name == null || name.trim().isEmpty()) {
			return A4;
		}
		for (final PaperSize size : values()) {
			if (size.name().equalsIgnoreCase(name.trim())) {
				return size;
			}
		}
		throw new IllegalArgumentException("Unknown paper size: " + name);
	}

	/**
	 * @param resolution dots per inch
	 * @return the width of a page in pixels at the resolution
	 */
	public int getWidthInPixels(final int resolution) {
		return (int) Math.round(widthMM * resolution / MM_PER_INCH);
	}

	/**
	 * @param resolution dots per inch
	 * @return the height of a page in pixels at the resolution
	 */
	public int getHeightInPixels(final int resolution) {
		return (int) Math.round(heightMM * resolution / MM_PER_INCH);
	}

	/**
	 * @return the height of the thumbnail of a page: the paper's proportions at the thumbnail's width
	 */
	public int getThumbnailHeight() {
		return THUMBNAIL_WIDTH * heightMM / widthMM;
	}
}
