/*
 * Shows a warning dialog whose text and title come from a message resource reached through the
 * owning ZoomComboListener. The dialog's left-to-right setting is taken from the zoom combo box's
 * orientation. ZoomComboListener creates and runs this task when a typed zoom is rejected.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.resource.Message;
import vue.exam.driver.ui.dialog.DialogIcons;
import vue.exam.driver.ui.dialog.MessageDialog;

class MessageDialogTask implements Runnable {
	
	/**
	 * Message lookup keys; run passes entry 1, then entry 0, to getMessageResource.
	 */
	private static final String[] messageKeys = new String[] {
		decode(""),
		decode("")
	};
	final ZoomComboListener	zoomComboListener;

	MessageDialogTask( final ZoomComboListener zoomComboListener ) {
		this.zoomComboListener = zoomComboListener;
	}

	/**
	 * Decodes an obfuscated string by XOR-ing each character with a
	 * repeating five-value key.
	 */
	private static String decode( final String encoded ) {
		final char[] chars = encoded.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			final int key;
			switch( i % 5 ) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
	
	@Override
	public void run() {
		final boolean leftToRight = zoomComboListener.zoomLevel.zoomComboBox.getComponentOrientation()
				.isLeftToRight();
    	final Message message = ZoomComboListener.getResourceContainer( zoomComboListener ).getMessageResource( messageKeys[1], messageKeys[0] );
		// The first three arguments are null; the rest are the resolved text and title, the
		// warning icon, true and the orientation.
		MessageDialog.show(null,
		        null,
		        null,
		        message.getText(),
		        message.getTitle(),
		        DialogIcons.warningIcon,
		        true,
		        leftToRight);					
	}
}
