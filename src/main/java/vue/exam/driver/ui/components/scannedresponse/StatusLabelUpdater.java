/*
 * Runnable queued by the status panel through SwingUtilities.invokeLater, so the status label text
 * is set on the Swing event thread.
 */
package vue.exam.driver.ui.components.scannedresponse;

class StatusLabelUpdater implements Runnable {

	final String text;
	
	final ScannedResponseStatusPanel panel;

	StatusLabelUpdater(final ScannedResponseStatusPanel panel, final String text) {
		this.panel = panel;
		this.text = text;
	}
	
	/** {@inheritDoc} */
	@Override
	public void run() {
		panel.statusLabel.setText(text);
	}
}
