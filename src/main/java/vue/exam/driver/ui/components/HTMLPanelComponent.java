/*
 * Shows a content node's TEXT attribute in a read-only ScaledTextPane. onConfigure requires an
 * HTML_PANEL node, builds a new pane, applies the look-and-feel zoom factor, turns off editing and
 * installs an EmptyCaret. createComponent, setInitialFocus and onApply all use that pane, so
 * onConfigure has to run first. Before that, textPane is still null. Later style events replace
 * the zoom factor through onApply.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.text.EmptyCaret;
import com.vue.util.Validator;

import javax.swing.JComponent;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.text.ScaledTextPane;

public final class HTMLPanelComponent extends BasePageComponent {
	private final LookAndFeelController lookAndFeel;
	private ScaledTextPane textPane;

	@Override
	public boolean isFixedHeight() {
		return true;
	}

	@Override
	public boolean isFixedWidth() {
		return true;
	}

	@Override
	public boolean setInitialFocus() {
		// Focus is requested on the text pane only when acceptsInitialFocus allows it, and the
		// return value reports whether it was requested.
		if (!acceptsInitialFocus()) {
			return false;
		} else {
			textPane.requestFocus();
			return true;
		}
	}

	public HTMLPanelComponent(LookAndFeelController lookAndFeel) {
		super(false);
		Validator.notNull(lookupStrings[0], lookAndFeel);
		this.lookAndFeel = lookAndFeel;
	}

	@Override
	protected void onApply(PanelStyle event) {
		super.onApply(event);
		// A style event's zoom factor overrides the factor taken from the look-and-feel controller
		// at configure time.
		textPane.setZoomFactor(event.getZoomFactor());
	}

	@Override
	protected void onConfigure(ContentNode node) {
		Validator.notNull(lookupStrings[1], node);
		Validator.isEqual(lookupStrings[3], NodeType.HTML_PANEL, node.getContentType());
		String text = (String) node.getAttribute(AttributeKey.TEXT);
		// A node without TEXT is rejected with an IllegalArgumentException whose message ends with
		// the key name.
		if (text == null)
			throw new IllegalArgumentException((new StringBuilder()).append(lookupStrings[2]).append(AttributeKey.TEXT).toString());
		// Every configure builds a new pane, so a component obtained from createComponent before a
		// reconfigure still refers to the old pane.
		textPane = new ScaledTextPane(text);
		textPane.setZoomFactor(lookAndFeel.getZoomFactor().getFactor());
		textPane.setEditable(false);
		textPane.setCaret(new EmptyCaret());
	}

	@Override
	protected JComponent createComponent() {
		return textPane;
	}

	private static final String[] lookupStrings;

	static {
		lookupStrings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/** Reverses the XOR masking applied to the string constants. */
	private static String decode(String masked) {
		// Same scheme as the other components: XOR with a key picked by the index mod 5, repeating
		// every five characters.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 89;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
