/*
 * Action listener for a search field. On each action it logs the field's current text, then starts
 * a search on the panel's results with that text. The log line is formatted with searchLogFormat.
 */
package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PDFSearchFieldActionListener implements ActionListener {

	final PDFSearchPanel.Field field;

	final PDFSearchPanel panel;

	/**
	 * Built at class load by XORing each character with a key picked by its index mod 5, then
	 * interned.
	 */
	private static final String searchLogFormat;
	static {

		final char[] chars = "".toCharArray();
		final String decoded;
		{
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
					case 0: key = 88; break;
					case 1: key = 95; break;
					case 2: key = 48; break;
					case 3: key = 31; break;
					default: key = 51; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded = String.valueOf(chars).intern();
		}
		searchLogFormat = decoded;
	}

	PDFSearchFieldActionListener(final PDFSearchPanel panel,
			final vue.exam.driver.ui.components.PDFSearchPanel.Field field) {
		this.panel = panel;
		this.field = field;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {

		PDFSearchPanel.logger.info(String.format(searchLogFormat, this.field.getText()));

		// getText is read again here, so the search uses whatever the field holds at this moment.
		this.panel.results.search(this.field.getText());
	}

}
