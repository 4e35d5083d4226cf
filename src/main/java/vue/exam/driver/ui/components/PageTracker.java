/*
 * Listens to the document panel and keeps a set of page numbers reached since the last document
 * load, logging a page only the first time it is reached. A load clears the set and then records
 * the page shown.
 */
package vue.exam.driver.ui.components;

import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.faceless.pdf2.viewer2.DocumentPanelEvent;
import org.faceless.pdf2.viewer2.DocumentPanelListener;

import vue.exam.core.resource.ResourceContainer;

/**
 * Follows the pages of the PDF document shown: logs each page the candidate goes to and keeps
 * the pages seen.
 */
final class PageTracker extends PDFNamedFeature implements DocumentPanelListener {

	private static final Category LOG = Logger.getLogger(PageTracker.class);

	/**
	 * Every read and write of the set takes the set's own lock.
	 */
	private final Set<Integer> viewedPages = new TreeSet<Integer>();

	PageTracker(final ResourceContainer resources) {
		super(resources, "PageTracker");
	}

	@Override
	public void documentUpdated(final DocumentPanelEvent event) {
		// Clearing comes before the add below, so a reload logs its first page again.
		if (DocumentPanelEvent.LOADED.equals(event.getType())) {
			synchronized (viewedPages) {
				viewedPages.clear();
			}
		}
		if (DocumentPanelEvent.LOADED.equals(event.getType()) || DocumentPanelEvent.PAGE_CHANGED.equals(event.getType())) {
			final int page = event.getDocumentPanel().getPageNumber();
			synchronized (viewedPages) {
				// The add is false for a page already seen, so nothing is logged; page 0 logs as
				// "PDF page 1 viewed".
				if (viewedPages.add(page)) {
					LOG.info("PDF page " + (page + 1) + " viewed");
				}
			}
		}
	}

}
