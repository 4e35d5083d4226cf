package vue.exam.driver.ui.components;

import java.awt.Color;

import javax.swing.AbstractButton;

/**
 * Gives a button the plain look of the driver's choice buttons: no focus and border painting
 * of the look and feel (the buttons paint their own focus), on the given background or, without
 * one, transparent.
 */
final class ButtonStyler {

	private final Color background;

	/**
	 * @param background the background, or <code>null</code> for a transparent button
	 */
	ButtonStyler(final Color background) {
		this.background = background;
	}

	/**
	 * @param button the button to style
	 */
	void apply(final AbstractButton button) {
		button.setFocusPainted(false);
		button.setBorderPainted(false);
		button.setOpaque(background != null);
		button.setContentAreaFilled(background != null);
		if (background != null) {
			button.setBackground(background);
		}
	}
}
