/*
 * On an action, unchecks the standard zoom box, enables the zoom factor field to match the zoom
 * box, and resets the field to a fixed entry when the zoom box is unchecked.
 */
package vue.exam.core.ui.swing.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StandardZoomListener implements ActionListener {

	StandardZoomListener(AccommodationsPanel ap) {
		panel = ap;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.enableStandardZoomAccommodation.setSelected(false);
		panel.zoomFactorField.setEnabled(panel.enableZoomAccommodation.isSelected());
		if (!panel.enableZoomAccommodation.isSelected()) {
			panel.zoomFactorField.setSelectedItem(disabledZoomFactorText);
		}
	}
	final AccommodationsPanel panel;
	private static final String disabledZoomFactorText;

	static {
		// text is stored XOR-masked with a repeating five-value mask
		char[] chars = "".toCharArray();
		// Each character is XORed with the mask chosen by its index modulo five; for example,
		// index 5 uses the case 0 mask, 68.
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 81;
					break;
				default:
					mask = 102;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		disabledZoomFactorText = new String(chars).intern();
	}
}
