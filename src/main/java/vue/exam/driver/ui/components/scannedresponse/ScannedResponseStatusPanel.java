package vue.exam.driver.ui.components.scannedresponse;

import com.vue.core.ui.component.JLabelExtended;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;

/**
 * Panel for showing status information about the scanner. The left side contains the status
 * text according to the current scanner status. The right side contains the number of pages
 * scanned. The scanners status is set through and updated by <code>setScannerStatus()</code>,
 * the page count is set through and updated by <code>updatePageCount()</code>. The texts
 * in this panel are properly translated.
 * 
 */
public final class ScannedResponseStatusPanel extends JPanel {
	
	private static final Category LOG = Logger.getLogger(ScannedResponseStatusPanel.class);
	
	/** Padding from the left and right border. */
	private static final int PADDING = 10;
	
	/** The look and feel controller. */
	private final LookAndFeelController lookAndFeel;
	/** The resource container. */
	private final ResourceContainer resourceContainer;
	/** The user interface controller. */
	private final UserInterfaceController uiController;
	
	/** Whether the scanner panel currently should be enabled. */
	private boolean inputEnabled;
	
	/** The label showing the page count. */
	private JLabelExtended pageCountLabel;
	/** The text pattern for the page count label for one scanned page. */
	private String pageCountTextSingle;
	/** The text pattern for the page count label for multiple scanned pages. */
	private String pageCountTextMultiple;
	
	/** The status label. */
	JLabelExtended statusLabel;
	
	static final long serialVersionUID = -4366092969116893970L;

	/** Encoded string constants, decoded once when the class is loaded. */
	private static final String[] STRINGS;

	static {
		final String[] encoded = { "-\003\025-+\"\035" /* "{count}" */, "", "\005\031\011, ;N/+ $)\024, $\006\033; x3\0319+8\005\036\012 %\020\025663" /* "System.UserInterface.ScannedResponse" */, "", "", "&\001\035=\0069\025\024,\026?\016\0354 " /* "pageCountSingle" */, "&\001\035=\0069\025\024,\010#\014\01615:\005" /* "pageCountMultiple" */, "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * Decodes an encoded string constant.
	 * @param value the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 69;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new status panel.
	 * @param lookAndFeel the look and feel controller
	 * @param resourceContainer the resource container
	 * @param uiController the user interface controller
	 */
	public ScannedResponseStatusPanel(final LookAndFeelController lookAndFeel, 
			final ResourceContainer resourceContainer, final UserInterfaceController uiController) {
		Validator.notNull(STRINGS[3], lookAndFeel);
		Validator.notNull(STRINGS[1], resourceContainer);
		Validator.notNull(STRINGS[4], uiController);
		this.lookAndFeel = lookAndFeel;
		this.resourceContainer = resourceContainer;
		this.uiController = uiController;
		
		this.pageCountTextSingle = resourceContainer.getPropertyResource(
			STRINGS[2],
			STRINGS[5]);
		this.pageCountTextMultiple = resourceContainer.getPropertyResource(
			STRINGS[2],
			STRINGS[6]);
	}
	
	/**
	 * Applies the small font to both labels.
	 * @param style the panel style
	 */
	public void apply(final PanelStyle style) {
		final Font font = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
		statusLabel.setFont(font);
		pageCountLabel.setFont(font);
	}
	
	/** Creates the labels and lays out the panel. */
	public void configure() {
		pageCountLabel = new JLabelExtended();
		statusLabel = new JLabelExtended();
		apply(null);
		layoutGui();

		configureColor();
		
		updatePageCount(0);
		setScannerStatus(ScannerStatus.UNAVAILABLE);
	}
	
	/** Configure color. */
	public void configureColor() {
		setBackground(lookAndFeel.getBackgroundColor());
		setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0,
			lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));
		statusLabel.setForeground(lookAndFeel
			.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		pageCountLabel.setForeground(lookAndFeel
			.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
	}

	private void layoutGui() {
		setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		// Status label
		constraints.weightx = 0;
		constraints.insets = new Insets(0, PADDING, 0, 0);
		add(statusLabel, constraints);
		
		// Horizontal spring
		constraints.weightx = 1;
		++constraints.gridx;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(Box.createGlue(), constraints);
		
		// Page count label
		++constraints.gridx;
		constraints.weightx = 0;
		constraints.insets = new Insets(0, 0, 0, PADDING);
		add(pageCountLabel, constraints);
	}
	
	/**
	 * @param inputEnabled whether input should be enabled
	 * @param scannerStatus the scanner status
	 */
	public void setInputEnabled(final boolean inputEnabled, final ScannerStatus scannerStatus) {
		this.inputEnabled = inputEnabled;
		setScannerStatus(scannerStatus);
	}
	
	/**
	 * Set the status text according to the status.
	 * @param status the current scanner status.
	 */
	public void setScannerStatus(final ScannerStatus status) {
		final ScannerStatus realStatus = inputEnabled ? status : ScannerStatus.UNAVAILABLE;
		LOG.info(STRINGS[7] + realStatus.toString() + ']');
		final String text = resourceContainer.getPropertyResource(STRINGS[2],
			realStatus.toString());
		SwingUtilities.invokeLater(new StatusLabelUpdater(this, text));
	}

	/**
	 * Update the page count with the given number.
	 * @param count the number of pages currently scanned.
	 */
	public void updatePageCount(final int count) {
		String text = "";
		if (count == 1) {
			text = uiController.replacePlaceholders(pageCountTextSingle, STRINGS[0], count);
			if (ScannerStatus.controlFlag) {
				text = uiController.replacePlaceholders(pageCountTextMultiple, STRINGS[0], count);
			}
		} else {
			text = uiController.replacePlaceholders(pageCountTextMultiple, STRINGS[0], count);
		}
		pageCountLabel.setText(text);
	}
}
