/*
 * On an action, unchecks the zoom box, then sets the zoom factor field's enabled state from that
 * same box and, if the box reads unchecked, resets the field to a fixed entry.
 */
package vue.exam.core.ui.swing.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomAccommodationListener implements ActionListener {
	ZoomAccommodationListener(AccommodationsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.enableZoomAccommodation.setSelected(false);
		panel.zoomFactorField.setEnabled(panel.enableZoomAccommodation.isSelected());
		if (!panel.enableZoomAccommodation.isSelected()) {
			panel.zoomFactorField.setSelectedItem(zoomAccommodationText);
		}
	}
	final AccommodationsPanel panel;

	private static final String zoomAccommodationText;

	static {
		// text is stored XOR-masked with a repeating five-value mask
		char[] chars = "".toCharArray();
		// Index modulo five picks one of five masks; index 9 gives 9 % 5 = 4 and falls to the
		// default mask, 69.
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 84;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 24;
					break;
				default:
					mask = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		zoomAccommodationText = new String(chars).intern();
	}
}
