/*
 * Wraps a FlashItemView as an input component. onConfigure reads the value attribute, the support
 * file reference, the init string and an optional nested resource node from the content node, and
 * registers this object as the view's listener. onCompleted passes the stored values to the view's
 * load and applies any title given through setFlashVariables. It then queues a FlashReloadTask on
 * the Swing event thread. onConfigure and applyViewMode must therefore run before onCompleted to
 * affect what is loaded; onRelease resets and plays the view, and reset() only pauses it.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashItemListener;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashItemView;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

public final class FlashItemInputComponent extends BaseInputComponent implements FlashItemListener {
	private String initString;
	final FlashItemView flashItem;
	private String supportFileReference;
	private String flashVariables;
	private String attributeValue;
	private String resourceSupportFile;
	private String resourceFileName;
	private final AttributeKey valueKey;
	private ViewMode viewMode = ViewMode.CANDIDATE;

	public FlashItemInputComponent(FlashItemView flashItem, AttributeKey valueKey) {
		super(false);
		Validator.notNull(lookupStrings[2], flashItem);
		Validator.notNull(lookupStrings[1], valueKey);
		this.flashItem = flashItem;
		this.valueKey = valueKey;
	}

	public FlashItemView getFlashItem() {
		return flashItem;
	}

	@Override
	public Class<IncrementalStringInput> getInputClass() {
		return IncrementalStringInput.class;
	}

	/**
	 * Accommodations count as supported only once the view reports that it is ready.
	 */
	@Override
	public boolean isAccommodationSupported() {
		return flashItem.isReady();
	}

	@Override
	public boolean isCompletelyViewed() {
		// Viewing counts as complete as soon as the view's display status is visible.
		return flashItem.getDisplayStatus().isVisible();
	}

	@Override
	public boolean isFixedHeight() {
		return true;
	}

	@Override
	public boolean isFixedWidth() {
		return true;
	}

	@Override
	public void onCompleted() {
		// The final flag is true for every view mode except CANDIDATE; any field that onConfigure
		// never set, or that the node lacked, is passed as null.
		flashItem.load(supportFileReference, attributeValue, initString, resourceSupportFile, resourceFileName, !ViewMode.CANDIDATE.equals(viewMode));
		flashItem.isDone();
		// A null title leaves the view's current title untouched.
		if (flashVariables != null) {
			flashItem.setTitle(flashVariables);
		}
		// The reload task is queued on the event dispatch thread instead of running inline, so it
		// runs after the current event has been handled.
		SwingUtilities.invokeLater(new FlashReloadTask(this));
	}

	@Override
	protected void onConfigure(ContentNode node) {
		Validator.notNull(lookupStrings[0], node);
		// The value is read under the key given to the constructor; an attribute of another type
		// fails the String cast with ClassCastException.
		attributeValue = (String) node.getAttribute(valueKey);
		supportFileReference = (String) node.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
		initString = (String) node.getAttribute(AttributeKey.INIT_STRING);

		ContentNode resourceNode = (ContentNode) node.getAttribute(AttributeKey.FLASH_RESOURCE);
		// Without a resource node, both resource fields keep their earlier values, which are null
		// on the first configure.
		if (resourceNode != null) {
			resourceFileName = (String) resourceNode.getAttribute(AttributeKey.FILE_NAME);
			resourceSupportFile = (String) resourceNode.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
		}

		flashItem.setListener(this);
	}

	@Override
	protected JComponent createComponent() {
		return flashItem.getComponent();
	}

	@Override
	protected InputDescriptor createDescriptor() {
		// No descriptor is produced, and applyDescriptor ignores any descriptor it is given.
		return null;
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// Release resets the view and then starts playback, whereas reset() below only pauses it.
		flashItem.reset();
		flashItem.play();
	}

	@Override
	protected void applyDescriptor(InputDescriptor desc, boolean announce) {
	}

	@Override
	protected void updateState(boolean enabled) {
		// Disabling is not supported: updateState(false) throws, while updateState(true) does
		// nothing.
		if (!enabled) {
			throw new UnsupportedOperationException(lookupStrings[4]);
		}
	}

	@Override
	protected void applyStyle(ComponentState2 state) {
	}

	@Override
	protected void applyViewMode(ViewMode viewMode) {
		Validator.notNull(lookupStrings[3], viewMode);
		// The mode is only stored here; it takes effect at the next onCompleted.
		this.viewMode = viewMode;
	}

	public void setFlashVariables(String flashVariables) {
		this.flashVariables = flashVariables;
	}

	public void reset() {
		flashItem.pause();
	}

	private static final String[] lookupStrings;

	static {
		lookupStrings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/** Reverses the XOR masking applied to the string constants. */
	private static String decode(String masked) {
		// Each character is XORed with a key chosen by its index mod 5, so the keys repeat every
		// five characters; index 7, for example, uses key 4.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
