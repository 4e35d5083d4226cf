package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Switches a component's foreground to the rollover color while the mouse
 * cursor is over it.
 */
final class RolloverForegroundListener
	implements MouseListener
{
	/**
	 * Encoded string, decoded once when the class loads.
	 */
	private static final String strings;
	static
	{
		final char[] decodeCarrier = "".toCharArray();
		int index = 0;

		while (index < decodeCarrier.length)
		{
			final int key;

			switch (index % 5)
			{
				case 0:
					key = 33;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 72;
					break;
			}

			decodeCarrier[index] ^= key;
			++index;
		}

		strings =
		        new String(decodeCarrier).intern();
	}

	@Override
	public void mouseClicked(final MouseEvent mouseEvent)
	{
		/* Event not significant. */
	}

	@Override
	public void mousePressed(final MouseEvent mouseEvent)
	{
		/* Event not significant. */
	}

	@Override
	public void mouseReleased(final MouseEvent mouseEvent)
	{
		/* Event not significant. */
	}

    /**
     * Composition.
     * @param lfc supplies the foreground colors.
     * @pre lfc!=null
     * @post $none
     */
    RolloverForegroundListener(final LookAndFeelController lfc)
    {
        Validator.notNull(strings, lfc);

        lookAndFeel = lfc;
    }

	@Override
	public void mouseEntered(final MouseEvent mouseEvent)
	{
		mouseEvent.getComponent().
				setForeground(lookAndFeel.getColor(
				        LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
	}

	@Override
	public void mouseExited(final MouseEvent mouseEvent)
	{
		mouseEvent.getComponent().
				setForeground(lookAndFeel.getForegroundColor());
	}

	/**
	 * Supplies the foreground colors.
	 */
	private final LookAndFeelController lookAndFeel;
}
