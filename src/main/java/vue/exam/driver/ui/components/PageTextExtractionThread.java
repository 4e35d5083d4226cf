package vue.exam.driver.ui.components;

import org.faceless.pdf2.PDFParser;
import org.faceless.pdf2.PageExtractor;

/**
 * A daemon {@linkplain Thread thread} which extracts the text of every page of a PDF document.
 */
class PageTextExtractionThread extends Thread {

	/**
	 * The parser supplying the page extractors.
	 */
	private PDFParser parser;

	private final PageExtractor[] extractors;

	/**
	 * Whether the operation has been {@linkplain #cancel() canceled}.
	 *
	 * @see #cancel()
	 */
	private volatile boolean cancelled;

	private static final String threadName;
	static {

		final char[] chars = "".toCharArray();
		final String decoded;
		{
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
					case 0: key = 24; break;
					case 1: key = 52; break;
					case 2: key = 1; break;
					case 3: key = 47; break;
					default: key = 113; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded = String.valueOf(chars).intern();
		}
		threadName = decoded;
	}

	/*
	 * Fills the extractor array page by page and wakes up waiting readers after each page.
	 */
	@Override
	public void run() {

		final boolean runOnce = BaseInputComponent.strictMode;
		int page = 0;

		while (!cancelled && page < this.extractors.length) {

			this.extractors[page] = this.parser.getPageExtractor(page);

			if (!this.cancelled) {
				this.extractors[page].getTextUnordered();
			}

			if (!this.cancelled) {
				synchronized (this.extractors) {
					this.extractors.notifyAll();
				}
			}

			page += 1;

			if (runOnce) {
				break;
			}
		}
	}

	/**
	 * Creates an instance which operates on all of the specified pages.
	 *
	 * @param parser the {@link PDFParser} of the document
	 * @param pageExtractors the array receiving one {@link PageExtractor} per page
	 */
	PageTextExtractionThread(final PDFSearchPanel.Results results, final PDFParser parser, final PageExtractor[] pageExtractors) {
		super();

		this.results = results;

		this.parser = parser;

		this.extractors = pageExtractors;

		this.setDaemon(true);
		this.setName(threadName);
	}

	/**
	 * Cancels the operation.
	 */
	void cancel() {
		cancelled = true;
	}
	final PDFSearchPanel.Results results;
}
