package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * The zoom applied to the components of a page: carries the chosen {@link ZoomFactor}.
 */
public class PanelStyle implements MediaTarget {

	private final ZoomFactor zoomFactor;

	/**
	 * @param zoomFactor the zoom to apply
	 */
	public PanelStyle(final ZoomFactor zoomFactor) {
		Validator.notNull("zoomFactor", zoomFactor);
		this.zoomFactor = zoomFactor;
	}

	/**
	 * @return the factor by which components are scaled (1.0 is the normal size)
	 */
	public double getZoomFactor() {
		return zoomFactor.getFactor();
	}

	/**
	 * @return the display name of the zoom
	 */
	public String getMode() {
		return zoomFactor.getDisplayName();
	}

	/**
	 * @return the zoom itself
	 */
	public ZoomFactor getZoom() {
		return zoomFactor;
	}
}
