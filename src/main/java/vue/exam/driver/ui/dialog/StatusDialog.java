/*
 * Builds undecorated, non-resizable status dialogs that show a message centred on the screen,
 * either as a single label or, in the countdown form, as read-only text beside an icon. Each
 * constructor sets fonts and colours, adds its components, packs, and only then centres the dialog
 * using the packed size. The countdown constructor is the only one that creates a timer. That
 * timer ticks once every 1000 ms and hands the dialog, countdown message and text area to a
 * CountdownActionListener. setVisible starts and stops this shared timer along with showing and
 * hiding the dialog.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class StatusDialog extends AthenaDialog {

    static final long serialVersionUID = 7829658910195349793L;

	/**
	 * Stays null unless the countdown constructor ran, so setVisible acts as a plain dialog for
	 * the other three constructors.
	 */
	Timer countdownTimer;

	private final JLabel label;

	/**
	 * Delegates with the message's text, so the same non-empty rule applies to it.
	 */
	public StatusDialog(final Message message, final Font font,
			final boolean showCancelOption) {
		this(message.getText(), font, showCancelOption);
	}

	public StatusDialog(final String message, final Font font,
			final boolean showCancelOption) {
		// Passes no look-and-feel controller and no resource container up to the superclass.
		super(null, null, showCancelOption);

		// Rejects an empty message before any component is built.
		Validator.notEmpty(strings[0], message);

		label = new JLabel(message);
		label.setOpaque(false);
		label.setForeground(getPrimaryTextColor());

		// A null font falls back to the default status font for both the dialog and the label.
		if (font == null) {

			setFont(getDefaultStatusFont());
			label.setFont(getDefaultStatusFont());

			if (RestorableDialog.enabled) {
				setFont(font);
				label.setFont(font);
			}
		} else {

			setFont(font);
			label.setFont(font);
		}

		setResizable(false);

		setTitleBarVisible(false);

		/* Set colouring */
		setForeground(getPrimaryTextColor());
		setBackground(getPrimaryBackgroundColor());

		/* Add components */
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(
				label,
				new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 20, 10, 20), 0, 0));
		// Packing first sizes the dialog to its label plus the 10/20 pixel insets, and the
		// centring below depends on that size.
		pack();

		/* Change location to the centre of the screen */
		final Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		final Dimension size = getSize();
		// Centres by subtracting half the dialog from half the screen, e.g. a 400x100 dialog on a
		// 1920x1080 screen goes to (960-200, 540-50) = (760, 490).
		setLocation(screenSize.width / 2 - size.width / 2, screenSize.height
				/ 2 - size.height / 2);
	}

	public StatusDialog(final LookAndFeelController lafController,
			final ResourceContainer resourceContainer, final String message,
			final Font font, final boolean showCancelOption) {
		super(lafController, resourceContainer, showCancelOption);

		// Of the constructors shown, only this one calls setModal.
		setModal(true);

		Validator.notEmpty(strings[0], message);

		label = new JLabel();
		label.setText(message);
		label.setOpaque(false);
		label.setForeground(getPrimaryTextColor());

		if (font == null) {

			setFont(getDefaultStatusFont());
			label.setFont(getDefaultStatusFont());

			if (RestorableDialog.enabled) {
				setFont(font);
				label.setFont(font);
			}
		} else {

			setFont(font);
			label.setFont(font);
		}

		setResizable(false);

		setTitleBarVisible(false);

		/* Set colouring */
		setForeground(getPrimaryTextColor());
		setBackground(getPrimaryBackgroundColor());

		/* Add components */
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(
				label,
				new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 20, 10, 20), 0, 0));
		pack();

		/* Change location to the centre of the screen */
		final Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		final Dimension size = getSize();
		setLocation(screenSize.width / 2 - size.width / 2, screenSize.height
				/ 2 - size.height / 2);
	}

	/**
	 * Only replaces the label text; the dialog is neither re-packed nor re-centred, so its size
	 * stays as fixed at construction.
	 */
	public void setMessage(final String message) {
		label.setText(message);
	}

	/**
	 * When a countdown timer exists, showing the dialog starts the timer, and hiding it stops the
	 * timer if it is running.
	 */
	@Override
	public void setVisible(final boolean flag) {
		if (countdownTimer != null) {

			if (flag) {
				countdownTimer.start();

				if (!RestorableDialog.enabled) {
					super.setVisible(flag);
					return;
				}
			}

			if (countdownTimer.isRunning())
				countdownTimer.stop();

		}

		// Without a timer, visibility is passed straight to the superclass.
		super.setVisible(flag);
	}

	/**
	 * Creates a new instance of StatusDialog with a countdown.
	 * 
	 * @param aParent
	 *            dialog parent window
	 * @param aMessage
	 *            primary message
	 * @param aCountdownMessage
	 *            message for countdown
	 * @param aDelay
	 *            number of seconds to countdown from
	 * @param aFont
	 *            font for message
	 * @param aImage
	 *            image to display
	 * @param showCancelOption
	 *            flag indicating whether a cancel option should be displayed
	 */
	public StatusDialog(final Frame aParent,
			final LookAndFeelController lafController,
			final ResourceContainer resourceContainer, final String aMessage,
			final String aCountdownMessage, final int aDelay, final Font aFont,
			final Icon aImage, final boolean showCancelOption) {
		/* Initialise Dialog */
		super(aParent, lafController, resourceContainer, showCancelOption);

		final boolean flag = RestorableDialog.enabled;

		Validator.notEmpty(strings[0], aMessage);

		label = new JLabel(strings[1]);

		/* Build image container */
		final JPanel imagePane = new JPanel(new GridBagLayout());
		imagePane.setBackground(getPrimaryBackgroundColor());
		imagePane.setForeground(getPrimaryTextColor());
		setForeground(getPrimaryTextColor());
		setBackground(getPrimaryBackgroundColor());

		/* Message */
		final JTextArea text = new JTextArea(aMessage);

		/* Build image */
		final JLabel imageLabel = new JLabel(aImage);

		/* Message text */
		text.setEditable(false);
		text.setForeground(getPrimaryTextColor());
		text.setBackground(getPrimaryBackgroundColor());
		// Keeps keyboard focus out of the read-only message text.
		text.setFocusable(false);
		text.setOpaque(false);

		if (aFont == null) {
			// Default font
			setFont(getDefaultStatusFont());
			// Default countdown font
			text.setFont(aFont);

			if (flag) {
				Event.counter++;
				// Default font
				setFont(aFont);
				// Default countdown font
				text.setFont(aFont);
			}
		} else {
			// Default font
			setFont(aFont);
			// Default countdown font
			text.setFont(aFont);
		}

		imageLabel.setBackground(getPrimaryBackgroundColor());
		// A horizontal weight of 0 keeps the icon column at its natural width, so extra width goes
		// to the text column.
		imagePane.add(imageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d,
				1.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.VERTICAL, new Insets(8, 2, 8, 2), 0, 0));

		final JPanel textPane = new JPanel();
		textPane.setOpaque(false);
		imagePane.add(textPane, new GridBagConstraints(1, 0, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(8, 5, 8, 10), 0, 0));
		textPane.add(text, new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		setResizable(false);

		setTitleBarVisible(false);

		// Reads the parent's cursor, so this constructor needs a non-null parent frame.
		setCursor(aParent.getCursor());

		text.setCursor(aParent.getCursor());

		/* Add components */
		getContentPane().setLayout(new BorderLayout());
		// The image pane is the only component placed in the BorderLayout content pane, using the
		// constraint held in strings[2].
		getContentPane().add(imagePane, strings[2]);

		/* Build countdown message */
		final CountdownMessage countdownMessage = new CountdownMessage(this,
				aMessage, aCountdownMessage, aDelay);
		// Sets the formatted countdown text before pack so the packed size fits that text rather
		// than the raw message.
		text.setText(countdownMessage.formatText());
		pack();

		/* Change location to the centre of the screen */
		final Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		final Dimension size = getSize();
		setLocation(screenSize.width / 2 - size.width / 2, screenSize.height
				/ 2 - size.height / 2);

		/* Create countdown timer */
		countdownTimer = new Timer(1000, new CountdownActionListener(this,
				countdownMessage, aCountdownMessage, text));

	}

	/**
	 * Built once in the static initialiser below and indexed by the constructors.
	 */
	private static final String[] strings;
	static {
		final String[] __strings = new String[3];
		final String[] __values = { "", "", "\032?^MA+" }; // 2: "Center"
		// Each entry is turned into a char array and transformed in place before it is interned.
		for (int __index = 0; __index < __strings.length; __index++) {
			final char[] unicodes = __values[__index].toCharArray();
			// XORs each character with a key picked by its position modulo 5, so the keys repeat
			// every five characters.
			for (int i = 0; i < unicodes.length; i++) {
				switch (i % 5) {

				case 0:
					unicodes[i] ^= 89;
					break;
				case 1:
					unicodes[i] ^= 90;
					break;
				case 2:
					unicodes[i] ^= 48;
					break;
				case 3:
					unicodes[i] ^= 57;
					break;
				default:
					unicodes[i] ^= 36;
					break;
				}
			}
			__strings[__index] = new String(unicodes).intern();
		}
		// The whole array is kept as-is, so indexes 0 to 2 match the order of the initial values.
		strings = __strings;
	}
}
