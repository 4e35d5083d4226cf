package vue.exam.driver.ui.components;

import java.util.Locale;

import javax.swing.SwingUtilities;

import org.faceless.pdf2.PageExtractor;

/**
 * Searches the lines of a PDF document page by page, as the {@link PageTextExtractionThread} reads
 * them, and adds each line containing the text to the search results.
 */
class ResultsHolder implements Runnable {

	/** How long to wait for a page before looking again, in milliseconds. */
	private static final long WAIT_MILLIS = 200L;

	final PDFSearchPanel.Results results;
	private final String pattern;
	private final PageExtractor[] extractors;
	private volatile boolean cancelled;

	ResultsHolder(final PDFSearchPanel.Results results, final String text, final PageExtractor[] extractors) {
		this.results = results;
		this.pattern = text.toLowerCase(Locale.ROOT);
		this.extractors = extractors;
	}

	/**
	 * Stops the search.
	 */
	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		try {
			for (int page = 0; page < extractors.length && !cancelled; page++) {
				final PageExtractor extractor = awaitPage(page);
				if (extractor == null) {
					return;
				}
				for (final PageExtractor.Text text : extractor.getTextUnordered()) {
					if (cancelled) {
						return;
					}
					if (text.getText().toLowerCase(Locale.ROOT).contains(pattern)) {
						SwingUtilities.invokeLater(new ResultAdder(results, text));
					}
				}
			}
			if (!cancelled) {
				SwingUtilities.invokeLater(new ResultsUpdater(this));
			}
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private PageExtractor awaitPage(final int page) throws InterruptedException {
		synchronized (extractors) {
			while (extractors[page] == null && !cancelled) {
				extractors.wait(WAIT_MILLIS);
			}
			return cancelled ? null : extractors[page];
		}
	}
}
