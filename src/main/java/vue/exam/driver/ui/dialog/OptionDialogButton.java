package vue.exam.driver.ui.dialog;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.util.Validator;
import vue.exam.driver.accessibility.FocusCycleConfigurer;

import java.util.Date;

import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Button of an option dialog that registers itself with
 * the {@link OptionDialogPanel} it is added to.
 *
 * @see RestorableDialog
 */
public class OptionDialogButton
		extends JButtonExtended {
	private boolean isDefault;
	private Date creationTime = new Date();
	static final long serialVersionUID = -8118750902250397997L;
	private static final String[] strings;

	/**
	 * Binds the button's key strokes unless accessibility is enabled.
	 */
	public OptionDialogButton() {
		if (!FocusCycleConfigurer.isAccessibilityEnabled()) {
			KeyStroke nextButtonKey = KeyStroke.getKeyStroke(strings[3]);
			KeyStroke previousButtonKey = KeyStroke.getKeyStroke(strings[5]);
			final InputMap inputMap = getInputMap();
			inputMap.put(nextButtonKey, strings[4]);
			inputMap.put(previousButtonKey, strings[4]);
		}
	}

	/**
	 * We assume that the button is added to an
	 * {@link OptionDialogPanel}.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		OptionDialogPanel optionDialogPanel =
				OptionDialogPanel.findPanelInAncestry(this);
		if (optionDialogPanel == null) {
			throw new IllegalStateException(strings[2]);
		}
		register(optionDialogPanel);
	}

	/**
	 * Register dialog and action.
	 *
	 * @param optionDialogPanel The panel.
	 */
	protected void register(OptionDialogPanel optionDialogPanel) {
		Validator.notNull(strings[0], optionDialogPanel);
		setName(strings[1] + model.getActionCommand());
		if (isDefault) {
			optionDialogPanel.registerDefaultButton(this);
			if (!FocusCycleConfigurer.isAccessibilityEnabled()) {
				requestFocusInWindow();
			}
			ButtonFocusListener focusListener =
					new ButtonFocusListener(this, null);
			optionDialogPanel.addFocusListener(focusListener);
			final JDialog dialog =
					RestorableDialogLocator.findDialog(this);
			dialog.addWindowListener(new OptionButtonCleanupListener(
					this, optionDialogPanel, focusListener, dialog));
			if (!RestorableDialog.enabled) {
				return;
			}
		}
		optionDialogPanel.registerButton(this);
	}

	/**
	 * Set description.
	 *
	 * @param description The description.
	 */
	public void setAccessibleDescription(String description) {
		getAccessibleContext().setAccessibleDescription(description);
	}

	/**
	 * Set the default state of the {@link OptionDialogButton}
	 *
	 * @param isDefault {@code true} to set button as default, {@code false} else
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	// XORs each character with a key cycling through five values
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 81;
					break;
				default:
					mask = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		final String[] strArray = new String[6];
		strArray[0] = decode("");
		strArray[1] = decode("");
		strArray[2] = decode("");
		strArray[3] = decode("");
		strArray[4] = decode("");
		strArray[5] = decode("");
		strings = strArray;
	}
}
