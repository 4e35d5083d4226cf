/*
 * Records video responses on mouse presses, either as the component's own mouse listener or from
 * the global AWT event stream. In the AWT role it forwards only presses whose source is not a
 * MediaPlayer and is not inside a Dialog. Each accepted left or right press appends the player's
 * current frame and the current time to the response. It then dispatches an input event and
 * refreshes the response panel if one exists.
 */
package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

final class VideoResponseClickListener extends MouseAdapter implements AWTEventListener {

	final VideoResponseComponent component;
	
	VideoResponseClickListener(final VideoResponseComponent component) {
		this.component = component;
	}

	@Override
	public void eventDispatched(AWTEvent event) {

		if (event instanceof MouseEvent
				&& !(event.getSource() instanceof MediaPlayer)
				&& MouseEvent.MOUSE_PRESSED == event.getID()
				&& !isWithinWindow((Component) event.getSource())) {
			mousePressed((MouseEvent) event);
		}
	}

	/**
	 * Walks up the parent chain: the first JFrame gives false and the first Dialog gives true, so
	 * presses inside dialogs are not forwarded.
	 */
	private boolean isWithinWindow(final Component source) {

		boolean result;

		if (source instanceof JFrame) {
			result = false;
		}

		else if (source instanceof Dialog) {
			result = true;
		}

		else {
			result = isWithinWindow(source.getParent());
		}

		return result;
	}

	@Override
	public void mousePressed(final MouseEvent event) {

		try {

			final boolean buttonClick = ((event.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK)
					|| ((event.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK);

			if (this.component.enabled && this.component.active && buttonClick) {

				this.component.response.addResponse(this.component.mediaPlayer.getCurrentFrame(), System.currentTimeMillis());

				this.component.dispatchInputEvent(new InputEvent(this, new VideoResponseInput(this.component.response)));

				if (this.component.responsePanel != null) {
					this.component.responsePanel.showResponses(this.component.response);
				}
			}

		} catch (final Throwable e) {
			// Any Throwable, including an Error, goes to the driver's error handler and is not
			// rethrown to the event caller.
			this.component.driver.handleError(e);
		}
	}
}
