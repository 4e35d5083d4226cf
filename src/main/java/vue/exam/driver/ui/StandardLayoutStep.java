package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.components.ExamPage;

/**
 * The layout step of a page shown in a scroll pane (in a tab, if a tabbed pane is given): the page
 * is ready when its pane is on the screen and its tab selected, and it was seen completely once
 * the bottom right corner of the page has been in view.
 */
public final class StandardLayoutStep implements LayoutStep, ChangeListener {

	private final ExamPage page;
	private final JScrollPane scrollPane;
	private final JTabbedPane tabbedPane;
	private volatile boolean viewedCompletely;

	/**
	 * @param page the page
	 * @param scrollPane the pane it is shown in
	 */
	public StandardLayoutStep(final ExamPage page, final JScrollPane scrollPane) {
		this(page, scrollPane, null);
	}

	/**
	 * @param page the page
	 * @param scrollPane the pane it is shown in
	 * @param tabbedPane the tabbed pane holding the scroll pane, null if there is none
	 */
	public StandardLayoutStep(final ExamPage page, final JScrollPane scrollPane, final JTabbedPane tabbedPane) {
		Validator.notNull("page", page);
		Validator.notNull("scrollPane", scrollPane);
		this.page = page;
		this.scrollPane = scrollPane;
		this.tabbedPane = tabbedPane;
		scrollPane.getViewport().addChangeListener(this);
	}

	@Override
	public String getName() {
		return page.getPageName();
	}

	@Override
	public boolean isReady() {
		return scrollPane.isShowing() && (tabbedPane == null || tabbedPane.getSelectedComponent() == scrollPane);
	}

	@Override
	public void finish() {
		check();
	}

	@Override
	public boolean isViewedCompletely() {
		if (!viewedCompletely) {
			check();
		}
		return viewedCompletely;
	}

	@Override
	public void stateChanged(final ChangeEvent event) {
		check();
	}

	@Override
	public void release() {
		scrollPane.getViewport().removeChangeListener(this);
	}

	/** Notes the page as seen completely when the end of the view is visible while it is shown. */
	private void check() {
		if (viewedCompletely || !isReady()) {
			return;
		}
		final JViewport viewport = scrollPane.getViewport();
		if (viewport.getView() == null) {
			return;
		}
		final Rectangle visible = viewport.getViewRect();
		final Dimension size = viewport.getViewSize();
		viewedCompletely = visible.x + visible.width >= size.width && visible.y + visible.height >= size.height;
	}
}
