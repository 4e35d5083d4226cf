/*
 * Shows a spreadsheet file, referenced by a content node, inside a SpreadsheetView. onConfigure
 * finds the file through the resource manager, picks the resource type from the file extension,
 * reads the optional row and column limits, loads the file and applies the current zoom. The
 * component placed on the page is the view's own component. Later style changes only update the
 * zoom.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.util.FileUtils;
import vue.exam.driver.ui.components.spreadsheet.SpreadsheetResourceType;
import vue.exam.driver.ui.components.spreadsheet.SpreadsheetView;
import vue.exam.driver.ui.controller.LookAndFeelController;

public final class SpreadsheetMaterialComponent extends BasePageComponent {
	
	public SpreadsheetMaterialComponent(
		@NotNull FileResourceManager resourceManager,
		@NotNull LookAndFeelController lookAndFeel,
		@NotNull SpreadsheetView spreadsheet)
	{
		super(true);
		this.spreadsheet = spreadsheet;
		this.lookAndFeel = lookAndFeel;
		this.resourceManager = resourceManager;
	}

	@Override
	protected void onConfigure(ContentNode contentNode) {
		Validator.notNull(strings[0], contentNode);
		File file = null;
		String supportFileRef = (String) contentNode.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
		String uri = (String) contentNode.getAttribute(AttributeKey.URI);
		// Lookup order: the support-file reference is resolved against the URI first; if it is
		// absent or resolves to nothing, the URI alone is tried with a null second argument.
		if (supportFileRef != null) {
			file = resourceManager.getResource(supportFileRef, uri);
		}

		if (file == null) {
			file = resourceManager.getResource(uri, null);
		}

		if (file == null) {
			throw new IllegalArgumentException(strings[1] + uri);
		}
		// The upper-cased extension must equal a SpreadsheetResourceType constant name, so an
		// extension of "xls" selects XLS; an unmatched extension makes valueOf throw
		// IllegalArgumentException before the view is touched.
		SpreadsheetResourceType t = SpreadsheetResourceType.valueOf(FileUtils.getExtension(file).toUpperCase());
		// The view is reset before the type is set and the stream is loaded, so this call's
		// settings apply to a fresh view.
		spreadsheet.reset();
		spreadsheet.setResourceType(t);
		// A missing MAX_ROWS or MAX_COLUMNS attribute leaves 0 for loadStream; a present attribute
		// must hold an Integer, or the cast throws ClassCastException.
		int maxRows = 0,	maxColumns = 0;
		if (contentNode.getAttribute(AttributeKey.MAX_ROWS) != null) {
			maxRows = ((Integer)contentNode.getAttribute(AttributeKey.MAX_ROWS)).intValue();
		}
		if (contentNode.getAttribute(AttributeKey.MAX_COLUMNS) != null) {
			maxColumns = ((Integer)contentNode.getAttribute(AttributeKey.MAX_COLUMNS)).intValue();
		}
		try {
			FileInputStream stream = new FileInputStream(file);
			spreadsheet.loadStream(stream, maxRows, maxColumns);
		} catch (FileNotFoundException e) {
			// An unreadable file is only logged; configuration goes on, so the zoom is still set
			// and the file is still recorded.
			logger.error(e.getMessage());
		}
		// The zoom factor from the look and feel is narrowed to float; onApply later replaces it
		// with the panel style's factor.
		spreadsheet.setZoom((float)lookAndFeel.getZoomFactor().getFactor());
		this.file = file;
	}

	@Override
	protected JComponent createComponent() {
		return spreadsheet.getView();
	}

	@Override
	public boolean setInitialFocus() {
        return false;
	}

	@Override
	protected void onApply(PanelStyle style) {
		spreadsheet.setZoom((float)style.getZoomFactor());
	}
	
	
	
	/** Instance variables */
	private static final Logger logger = Logger.getLogger(SpreadsheetMaterialComponent.class);

	private final SpreadsheetView spreadsheet;
	/**
	 * Holds the file resolved by the most recent onConfigure; it is set only after loading has
	 * been attempted.
	 */
	private File file;
	private final LookAndFeelController lookAndFeel;
	private final FileResourceManager resourceManager;
	
	/** Static variables */
	private static final String[] strings;
	
	@Override
	public boolean isFixedWidth() {
		return false;
	}

	@Override
	public boolean isFixedHeight() {
		return false;
	}

	static {
		 String[] strings0 = {decode(""), decode("")};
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
				key = 77;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 32;
				break;
			}
			result.append((char) (c ^ key));
		}
		return result.toString().intern();
	}
}
