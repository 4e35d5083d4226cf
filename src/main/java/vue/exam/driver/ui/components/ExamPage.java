package vue.exam.driver.ui.components;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.components.documentsearch.SearchResultHandler;

/**
 * A page shown by the driver: the content components of an item, an exhibit, a rubric or a
 * feedback laid out in one view. Changes applied to the page are applied to all its components.
 */
public interface ExamPage extends ComponentVisitor {

	/**
	 * Creates, configures and lays out the components of the page. Does nothing when the page is
	 * initialized already.
	 */
	void initialize();

	/**
	 * @return the content node shown by the page
	 */
	ContentNode getContentNode();

	/**
	 * @return the content components of the page, in page order (empty before initialization)
	 */
	ContentComponent[] getContentComponents();

	/**
	 * @return the Swing component showing the page
	 */
	JComponent getViewComponent();

	/**
	 * @return the title of the page, or an empty string
	 */
	String getTitle();

	/**
	 * @return the name of the content shown by the page
	 */
	String getPageName();

	/**
	 * @return the search handler over the searchable texts of the page (its styled texts and tables)
	 */
	SearchResultHandler getLabel();

	/**
	 * @return <code>true</code> if every component of the page and its exhibits were viewed completely
	 */
	boolean isComplete();

	/**
	 * @return <code>true</code> if the page is larger than the area in which it is shown
	 */
	boolean hasOverflow();

	/**
	 * Interrupts what the components are doing (e.g. playing media).
	 */
	void pause();

	/**
	 * Lays the page out at its preferred size so that it can be printed.
	 */
	void prepareForPrinting();

	/**
	 * Releases the components of the page; the page cannot be used afterwards.
	 */
	void release();
}
