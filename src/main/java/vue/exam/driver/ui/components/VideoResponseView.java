package vue.exam.driver.ui.components;

import javax.swing.JComponent;

import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * Shows the responses (the frames clicked) of a video response component.
 */
public interface VideoResponseView {

	/**
	 * @return the Swing component of the view
	 */
	JComponent getComponent();

	/**
	 * @param response the responses to show
	 */
	void showResponses(VideoResponseInput response);
}
