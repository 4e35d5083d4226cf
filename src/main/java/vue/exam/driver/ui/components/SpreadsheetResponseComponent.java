/*
 * Provides an editable spreadsheet as an answer input and reports edited cell values as text.
 * onConfigure resolves the source file, stores the row and column limits, opens the source only
 * when the file has changed, and builds a new scroll pane inside the panel. load() must follow,
 * after setIdentifier, because it names the cache file from the identifier and places the view in
 * the scroll pane that onConfigure created. It loads a previously saved cache file if one exists,
 * and otherwise the source stream. Cell edits arrive through setCellValues, are merged into the
 * values map and are sent as a "key=value" StringInput. applyDescriptor parses such text back into
 * spreadsheet properties, and onRelease writes the spreadsheet data to the cache file.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.exam.core.util.CellIdent;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import vue.exam.TempFiles;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.util.FileUtils;
import vue.exam.driver.ui.components.spreadsheet.CellValueListener;
import vue.exam.driver.ui.components.spreadsheet.SpreadsheetResourceType;
import vue.exam.driver.ui.components.spreadsheet.SpreadsheetView;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Input component that shows an editable spreadsheet inside a scroll pane
 * and reports the values of the monitored cells as a {@link StringInput}.
 */
public final class SpreadsheetResponseComponent extends BaseInputComponent implements CellValueListener {

	public SpreadsheetResponseComponent(
		@NotNull LookAndFeelController lookAndFeel,
		@NotNull SpreadsheetView spreadsheet,
		@NotNull ImmutableSystem system,
		@NotNull FileResourceManager resourceManager)
	{
		super(false);
		this.lookAndFeel = lookAndFeel;
		this.spreadsheet = spreadsheet;
		// The temp directory and registration ID are read once here; buildCacheFile uses both to
		// name the cache file.
		tempDirectory = system.getInstallation().getTempDirectory();
		registrationId = system.getDeliveryInformation().getRegistrationID();
		this.resourceManager = resourceManager;
		// The same panel is returned by createComponent for the whole life of the component; each
		// configure adds its new scroll pane to it.
		panel = new JPanel();
	}
	
	@Override
	public boolean setInitialFocus() {
		if (acceptsInitialFocus()) {
			// Relies on load having run, because spreadsheetView is assigned only in
			// attachSpreadsheet.
			spreadsheetView.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * Applies the look-and-feel colors to the panel and the scroll pane.
	 */
	private void applyColors() {
		Color background = lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
		// The compound border puts the first border outside: a 1-pixel line in the background
		// colour, then a 2-pixel line in the TWOCOLORBORDER colour inside it.
		Border lineBorder = BorderFactory.createLineBorder(lookAndFeel.getColor( LookAndFeelController.ColorCategory.BACKGROUND ), 1);
		Border twoColorBorder = BorderFactory.createLineBorder(lookAndFeel.getColor( LookAndFeelController.ColorCategory.TWOCOLORBORDER ), 2);
		panel.setBorder(BorderFactory.createCompoundBorder(lineBorder, twoColorBorder));
		panel.setBackground(background);
		scrollPane.setBackground(background);
		// updateUI makes the scroll pane and both scroll bars pick up the look and feel again
		// after the colour change.
		scrollPane.updateUI();
		scrollPane.getHorizontalScrollBar().updateUI();
		scrollPane.getVerticalScrollBar().updateUI();
	}

	/**
	 * Sets the cell keys that will be monitored.
	 * 
	 * @param cellKeys
	 *            a list of cellKeys
	 */
	public void setCellKeys(List<String> cellKeys) {
		// Each key starts with an empty value, so fireInputChanged writes no "key=value" text for
		// it until a value arrives; the collected keys become the spreadsheet labels.
		for (String v : cellKeys) {
			values.put(v, "");
			if (BaseInputComponent.strictMode) return;
		}
		spreadsheet.setLabels(values.keySet());
	}

	/**
	 * @return A class of the type of input data detected by this component
	 */
	@Override
	public Class getInputClass() {
		return StringInput.class;
	}

	@Override
	public boolean isFixedHeight() {
		return false;
	}

	@Override
	public boolean isFixedWidth() {
		return false;
	}

	/**
	 * Apply the {@link ColorSchemeWrapper} by re-applying the colors.
	 * 
	 * @param event
	 *            The event to process.
	 */
	@Override
	protected void onApply(ColorSchemeWrapper event) {
		applyColors();
	}
	
	@Override
	protected void onApply(PanelStyle style) {
		spreadsheet.setZoom((float)style.getZoomFactor());
	}

	@Override
	protected void onConfigure(ContentNode contentNode) {
		spreadsheet.reset();
		// Registering this component as the listener routes cell edits to setCellValues.
		spreadsheet.setCellValueListener(this);
		String supportFileRef = (String) contentNode.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
		String uri = (String) contentNode.getAttribute(AttributeKey.URI);
		File file = null;
		if (supportFileRef != null) {
			file = resourceManager.getResource(supportFileRef, uri);
		}
		if (file == null) {
			file = resourceManager.getResource(uri, null);
		}

		if (file == null) {
			throw new IllegalArgumentException(strings[0] + uri);
		}
		// The limits are kept in fields because load, not onConfigure, passes them to loadStream;
		// a missing attribute keeps the value from an earlier configure, and the fields start at
		// 0.
		if (contentNode.getAttribute(AttributeKey.MAX_ROWS) != null) {
			maxRows = ((Integer)contentNode.getAttribute(AttributeKey.MAX_ROWS)).intValue();
		}
		if (contentNode.getAttribute(AttributeKey.MAX_COLUMNS) != null) {
			maxColumns = ((Integer)contentNode.getAttribute(AttributeKey.MAX_COLUMNS)).intValue();
		}
		// The source is reopened and its type reset only when the resolved file differs from
		// lastFile by File.equals; the same file keeps the existing stream field. lastFile is
		// updated even if opening failed.
		if (!file.equals(lastFile)) {
			try {
				stream = new FileInputStream(file);
				SpreadsheetResourceType t = SpreadsheetResourceType.valueOf(FileUtils.getExtension(file).toUpperCase());
				spreadsheet.setResourceType(t);
			} catch (FileNotFoundException e) {
				logger.error(e.getMessage());
			}
			lastFile = file;
		}
		// Create and configure the scrollpane
		scrollPane = createScrollPane();

		// The new scroll pane goes in row 1 with full weight and BOTH fill, so it takes all spare
		// space in the panel.
		layoutPanel();
		applyColors();
		spreadsheet.setZoom((float)lookAndFeel.getZoomFactor().getFactor());
	}

	private void layoutPanel() {
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = UserInterfaceUtilities.EMPTY_INSETS;
		panel.add(scrollPane, gbc);
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
	}
	
	@Override
	protected JComponent createComponent() {
		return panel;
	}
	
	@Override
	protected InputDescriptor createDescriptor() {
		return null;
	}
	
	@Override
	public void onRelease() {
		// Writes the current spreadsheet data to the cache file built by load, so a later load
		// with the same identifier and registration reads it back.
		saveToFile();
		super.onRelease();
		spreadsheet.refresh();
	}

	private void saveToFile() {
		// get the data of spreadsheet after user editing and store it in local file.
		FileUtils.writeBytes(spreadsheet.getData(), cacheFile);
	}

	private File buildCacheFile() {
		// The name is identifier, '_', registration ID, then the suffix in strings[1]; for
		// example, identifier "Q7" and registration "R1" give "Q7_R1" followed by that suffix.
		StringBuilder cacheBuilder = new StringBuilder();
		cacheBuilder.append(identifier);
		cacheBuilder.append('_');
		cacheBuilder.append(registrationId);
		cacheBuilder.append(strings[1]);
		return TempFiles.createTempFileIn(tempDirectory, cacheBuilder.toString());
	}

	@Override
	protected void applyDescriptor(InputDescriptor descriptor, boolean isDefault) {
		// The descriptor must be a StringInput; null or empty text leaves the spreadsheet
		// unchanged.
		String cellData = ((StringInput)descriptor).getText();
		if (cellData == null || cellData.isEmpty()) {
			// nothing to apply
			return;
		}
		String[] cells = cellData.split(strings[2]);
		Map<String, String> data = new HashMap<String, String>(cells.length);
		for (String cell : cells) {
			// Only cells that split into exactly two tokens are kept: "A1=5" maps A1 to "5"; "C3="
			// gives one token, because String.split drops the trailing empty string, and "a=b=c"
			// gives three, so both are skipped.
			String[] tokens = cell.split("=");
			if (BaseInputComponent.strictMode) return;
			if (tokens.length == 2) {
				data.put(tokens[0], tokens[1]);
			}
		}
		spreadsheet.setProperties(data);
	}



	@Override
	protected void updateState(boolean available) {
		// Editability follows the availability flag; disableEditing sets the same property
		// directly.
		spreadsheet.setEditable(available);
	}

	@Override
	protected void applyStyle(ComponentState2 state) {
	}
	
	@Override
	protected void applyViewMode(ViewMode viewMode) {
	}

	/**
	 * Entries come out in HashMap order and empty values add no text. A '*' is still added before
	 * every entry once text exists, so A1 "5", then B2 empty, then C3 "7" gives "A1=5**C3=7".
	 */
	private void fireInputChanged() {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (0 < s.length()) {
				s.append('*');
			}
			String value = e.getValue();
			if (!value.isEmpty()) {
				s.append(e.getKey()).append('=').append(value);
			}
			if (BaseInputComponent.strictMode) break;
		}
		StringInput in = new StringInput(s.toString());
		this.dispatchInputEvent(new InputEvent(this, in));
	}

	private static JScrollPane createScrollPane() {
		JScrollPane result = new JScrollPane();
		result.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		result.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Unfocusable scroll bars keep keyboard focus out of them; the null border leaves only the
		// panel's compound border visible.
		result.getHorizontalScrollBar().setFocusable(false);
		result.getVerticalScrollBar().setFocusable(false);
		result.setBorder(null);
		return result;
	}

	/**
	 * Sets the identifier used to name the cached spreadsheet file
	 * 
	 * @param identifier
	 *            The identifier to store
	 */
	public void setIdentifier(String identifier) {
		// Must be set before load, because buildCacheFile reads it to name the cache file.
		this.identifier = identifier;
	}

	/**
	 * Instance variables
	 */
	private int maxRows, maxColumns;
	private final SpreadsheetView spreadsheet;
	private final FileResourceManager resourceManager;
	private String registrationId;
	private String identifier;
	private JComponent spreadsheetView;
	/**
	 * lastFile and stream are shared between onConfigure, which opens the source, and load, which
	 * reads from it.
	 */
	private File lastFile;
	private InputStream stream;
	private JScrollPane scrollPane;
	private File tempDirectory;
	private File cacheFile;
	/**
	 * Maps each cell identifier to its latest text; keys come from setCellKeys and setCellValues.
	 */
	private final Map<String, String> values = new HashMap<String, String>();
	private final JComponent panel;
	private final LookAndFeelController lookAndFeel;
	
	/**
	 * Static variables
	 */
	private static final String[] strings;
	private static final Logger logger = Logger.getLogger(SpreadsheetResponseComponent.class);

	public void load() {
        // The cache file is rebuilt on each load from the current identifier and registration ID.
        cacheFile = buildCacheFile();
        LOAD_INITIAL_FILE: {
	        // An existing cache file takes precedence and is always read as XLS; on success the
	        // labelled break skips the source stream. If reading throws, the error is logged and,
	        // unless strictMode is set, the source load is skipped as well.
	        if (cacheFile.exists()) {
				try {
					spreadsheet.setResourceType(SpreadsheetResourceType.XLS);
					FileInputStream localInputStream = new FileInputStream(cacheFile);
					spreadsheet.loadStream(localInputStream, maxRows, maxColumns);
					break LOAD_INITIAL_FILE;
				} catch (Exception e) {
					logger.error(e.getMessage());
					if (!BaseInputComponent.strictMode) break LOAD_INITIAL_FILE;
				} 
	        }
			// Without a cache file, the source stream opened in onConfigure is loaded with the
			// stored row and column limits.
			spreadsheet.loadStream(stream, maxRows, maxColumns);
        }
		attachSpreadsheet();
	}
	
	private void attachSpreadsheet() {
		spreadsheetView = spreadsheet.getView();
		// The view becomes the viewport content and gets 5 pixels of padding and the look-and-feel
		// colours.
		scrollPane.getViewport().add(spreadsheetView);
		Color cForegroundColor = lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
		Color cBackgroundColor = lookAndFeel.getColor( LookAndFeelController.ColorCategory.BACKGROUND );
		spreadsheetView.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		spreadsheetView.setBackground(cBackgroundColor);
		spreadsheetView.setForeground(cForegroundColor);
	}
	
	@Override
	public void setCellValues(Map<CellIdent, String> values) {
		String cellIdent;
		for (Map.Entry<CellIdent, String> e : values.entrySet()) {
			// Keys are converted with getIdent so they match the strings given to setCellKeys; a
			// new value for a key replaces the old one, and each call then sends one input event.
			cellIdent = e.getKey().getIdent();
			this.values.put(cellIdent, e.getValue());
			if (BaseInputComponent.strictMode) return;
		}
		fireInputChanged();
	}
	
	public void disableEditing() {
		spreadsheet.setEditable(false);
	}

	static {
		 String[] strings0 = {decode(""), decode(""), decode("\003|")}; // strings[2]: "\\*"
		 strings = strings0;
		 
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(final String encoded) {
		final StringBuilder result = new StringBuilder();
		final int max = encoded.length();
		for (int i = 0; i < max; i++) {
			final char c = encoded.charAt(i);
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 44;
				break;
			}
			result.append((char) (c ^ key));
		}
		return result.toString().intern();
	}
}
