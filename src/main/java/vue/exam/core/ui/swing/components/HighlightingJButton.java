/*
 * Swing button that switches between a selected and an unselected color pair as its selection
 * changes and as the mouse acts on it, and presents itself to accessibility tools as a plain push
 * button. Public setBackground and setForeground record the unselected pair, while internal color
 * switches call super so that record stays put. Selected colors that were never set fall back to
 * the unselected ones. toggleColors picks the pair from the selection state and the static
 * selectionColorsPersistent flag, which every instance and the mouse listener share.
 */
package vue.exam.core.ui.swing.components;

import com.vue.core.ui.component.JButtonExtended;

import java.awt.Color;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JButton;

import vue.exam.driver.accessibility.ContextHelpTarget;

@SuppressWarnings("serial")
public class HighlightingJButton extends JButtonExtended implements ContextHelpTarget {

	/**
	 * Static, so one change affects every button on its next recolor, and the mouse listener reads
	 * it too.
	 */
	public static boolean selectionColorsPersistent = false;

	private Color rolloverForegroundColor;

	private Color selectedForegroundColor;
	private Color selectedBackgroundColor;
	private Color unselectedForegroundColor;
	private Color unselectedBackgroundColor;
	private String accessibleDescription;

	public HighlightingJButton() {
		this("");
	}

	public HighlightingJButton(String text) {
		super(text);
		// The listener recolors on press, click, enter and exit through the package-visible
		// methods of this class.
		addMouseListener(new HighlightingMouseListener(this));
	}

	final void activateSelectedColors() {
		super.setBackground(getSelectedBackgroundColor());
		super.setForeground(getSelectedForegroundColor());
	}

	private void activateUnselectedColors() {
		super.setBackground(unselectedBackgroundColor);
		super.setForeground(unselectedForegroundColor);
	}

	// Changes the shown foreground without replacing the stored unselected color.
	final void applyForegroundColor(Color color) {
		super.setForeground(color);
	}

	public Color getRolloverForegroundColor() {
		return rolloverForegroundColor;
	}

	public void setRolloverForegroundColor(Color rolloverForegroundColor) {
		this.rolloverForegroundColor = rolloverForegroundColor;
	}

	public void setAccessibleDescription(String description) {
		accessibleDescription = description;
		getAccessibleContext().setAccessibleDescription(accessibleDescription);
	}

	public Color getUnselectedBackgroundColor() {
		return unselectedBackgroundColor;
	}

	public Color getUnselectedForegroundColor() {
		return unselectedForegroundColor;
	}

	public Color getSelectedBackgroundColor() {
		return selectedBackgroundColor == null ? unselectedBackgroundColor : selectedBackgroundColor;
	}

	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);
		// Recolors after selection changes made in code, which the mouse listener does not see.
		toggleColors();
	}

	public void setSelectedBackgroundColor(Color selectedBackgroundColor) {
		this.selectedBackgroundColor = selectedBackgroundColor;
	}

	public Color getSelectedForegroundColor() {
		return selectedForegroundColor == null ? unselectedForegroundColor : selectedForegroundColor;
	}

	public void setSelectedForegroundColor(Color selectedForegroundColor) {
		this.selectedForegroundColor = selectedForegroundColor;
	}

	@Override
	public void setBackground(Color unselectedBackgroundColor) {
		super.setBackground(unselectedBackgroundColor);
		this.unselectedBackgroundColor = unselectedBackgroundColor;
	}

	@Override
	public void setForeground(Color unselectedForegroundColor) {
		super.setForeground(unselectedForegroundColor);
		this.unselectedForegroundColor = unselectedForegroundColor;
	}

	/**
	 * For a selected button the selected pair is applied first, and the early return keeps it only
	 * while the flag is false; otherwise the unselected pair overwrites it.
	 */
	final void toggleColors() {
		if (isSelected()) {
			activateSelectedColors();
			if (!selectionColorsPersistent) {
				return;
			}
		}
		activateUnselectedColors();
	}

	@Override
	public void setContextHelpKey(Object key) {
		// Stored as a client property under one static key that all instances share.
		putClientProperty(contextHelpKey, key);
	}

	static final long serialVersionUID = 8986349364497927995L;

	private static final String contextHelpKey;

	static {
		// key text is stored XOR-masked with a repeating five-value mask
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask repeats every five characters: index 7 gives 7 % 5 = 2, so that character
			// is XORed with 125.
			switch (index % 5) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 67;
					break;
				default:
					mask = 87;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		contextHelpKey = new String(chars).intern();
	}

	/**
	 * Keeps assistive tools from reporting the checked or pressed state, so the button is
	 * announced as an ordinary push button whatever its selection.
	 */
	public class AccessibleHighlightingJButton extends JButton.AccessibleJButton {

		private static final long serialVersionUID = 2207895156924095L;

		public AccessibleHighlightingJButton() {
			super();
		}

		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.PUSH_BUTTON;
		}

		@Override
		public AccessibleStateSet getAccessibleStateSet() {
			AccessibleStateSet ass = super.getAccessibleStateSet();

			if (ass.contains(AccessibleState.CHECKED)) {
				ass.remove(AccessibleState.CHECKED);
			}
			if (ass.contains(AccessibleState.PRESSED)) {
				ass.remove(AccessibleState.PRESSED);
			}
			return ass;
		}
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		// Created on first request so this custom accessible class takes the place of the default
		// one; setAccessibleDescription also goes through here.
		if (accessibleContext == null) {
			accessibleContext = new AccessibleHighlightingJButton();
		}
		return accessibleContext;
	}
}
