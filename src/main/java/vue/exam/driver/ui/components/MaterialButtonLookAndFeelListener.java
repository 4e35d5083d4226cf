/*
 * On every look-and-feel change, rebuilds the owning button's icons from the component's image and
 * rolloverImage fields through the controller's adaptIcon. The listener reads those fields
 * directly and writes to the component's button. A null image leaves its matching icon as it was.
 * The button itself is used without a null check.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;

/**
 * Updates the Button component whenever the {@linkplain LookAndFeelController Look and Feel}
 * changes.
 *
 */
final class MaterialButtonLookAndFeelListener implements LookAndFeelListener {

	/**
	 * Message passed to Validator.notNull, built at class load by XORing each character with a key
	 * picked by its index mod 5.
	 */
	private static final String notNullMessage;
	static {

		final char[] chars = "".toCharArray();
		final String decoded;
		{
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
					case 0: key = 17; break;
					case 1: key = 28; break;
					case 2: key = 51; break;
					case 3: key = 119; break;
					default: key = 56; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded = String.valueOf(chars).intern();
		}
		notNullMessage = decoded;
	}

	/**
	 * The {@link MaterialButtonComponent} being updated by this {@linkplain LookAndFeelListener}.
	 */
	final MaterialButtonComponent component;

	MaterialButtonLookAndFeelListener(final MaterialButtonComponent component) {
		this.component = component;
	}

	@Override
	public void lookAndFeelChanged(final LookAndFeelController controller) {
		Validator.notNull(notNullMessage, controller);

		if (null != this.component.image) {
			this.component.button.setIcon(controller.adaptIcon(this.component.image));
		}

		// The one rollover image feeds both the rollover icon and the pressed icon, so pressing
		// shows the same adapted art as hovering.
		if (null != this.component.rolloverImage) {
			this.component.button.setRolloverIcon(controller.adaptIcon(this.component.rolloverImage));
			this.component.button.setPressedIcon(controller.adaptIcon(this.component.rolloverImage));
		}

		this.component.button.getFont().deriveFont(
				controller.getFont(LookAndFeelController.FontCategory.SMALL, 96).getSize());
	}
}
