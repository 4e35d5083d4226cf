/*
 * Renders entries of the search results list. Index 0 becomes a new JLabel that shows the value's
 * toString, and every later index reuses the Result object itself as the cell component. Colors
 * come from the results' look-and-feel controller and the font from the results' font. Both are
 * read on every call, so a look-and-feel change shows on the next render.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import vue.exam.driver.ui.controller.LookAndFeelController;

class PDFSearchResultCellRenderer implements ListCellRenderer {

	final PDFSearchPanel.Results results;

	/**
	 * UIManager key for the focus border, built at class load by XORing each character with a key
	 * picked by its index mod 5.
	 */
	private static final String borderKey;
	static {

		final char[] chars = "".toCharArray();
		final String decoded;
		{
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
					case 0: key = 62; break;
					case 1: key = 24; break;
					case 2: key = 111; break;
					case 3: key = 20; break;
					default: key = 122; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded = String.valueOf(chars).intern();
		}
		borderKey = decoded;
	}

	PDFSearchResultCellRenderer(final PDFSearchPanel.Results results) {
		this.results = results;
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean selected,
			final boolean cellHasFocus) {

		final Component component;
		// Index 0 is shown as plain text whatever its type. Only later indices are cast to Result,
		// so any other value type there throws ClassCastException.
		if (index == 0) {

			final JLabel label = new JLabel(value.toString());

			{

				final Color foreground;
				if (selected) {
					foreground = this.results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
				}

				else {
					foreground = this.results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
				}

				label.setForeground(foreground);
			}

			label.setFont(this.results.font);

			component = label;
		}

		else {

			final PDFSearchPanel.Results.Result result = (PDFSearchPanel.Results.Result) value;

			Color foreground;
			{

				final Color selectedForeground = this.results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);

				final Color selectedBackground = this.results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.SELECTION);

				final Color normalForeground = this.results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);

				final Color normalBackground = this.results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
				// The Result is a reused component, so orientation, background, foreground,
				// enabled state, font and border are all set again on each call. Dropping one
				// would leave the value from the cell it last rendered.
				result.setComponentOrientation(list.getComponentOrientation());

				result.setBackground(selected ? selectedBackground : normalBackground);

				foreground = selected ? selectedForeground : normalForeground;
			}

			result.setForeground(foreground);

			result.setEnabled(list.isEnabled());

			result.setFont(this.results.font);

			// A focused cell takes the UIManager border; every other cell gets a one-pixel empty
			// border.
			result.setBorder(cellHasFocus ? UIManager.getBorder(borderKey) : BorderFactory.createEmptyBorder(1, 1, 1, 1));

			component = result;
		}

		return component;
	}
}
