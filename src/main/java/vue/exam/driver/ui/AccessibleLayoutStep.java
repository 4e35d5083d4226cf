package vue.exam.driver.ui;

import com.vue.util.Validator;

import vue.exam.driver.ui.components.ExamPage;

/**
 * The layout step of a page when the accessibility mode is on: the page is read to the candidate
 * as a whole, so it counts as seen completely once it was shown.
 */
public final class AccessibleLayoutStep implements LayoutStep {

	private final ExamPage page;
	private volatile boolean shown;

	/**
	 * @param page the page
	 */
	public AccessibleLayoutStep(final ExamPage page) {
		Validator.notNull("page", page);
		this.page = page;
	}

	@Override
	public String getName() {
		return page.getPageName();
	}

	@Override
	public boolean isReady() {
		return page.getViewComponent().isShowing();
	}

	@Override
	public void finish() {
		shown = true;
	}

	@Override
	public boolean isViewedCompletely() {
		return shown || isReady();
	}

	@Override
	public void release() {
		shown = false;
	}
}
