/*
 * A JRadioButton that draws its own focus and highlight outlines. Outside CANDIDATE view mode it
 * also draws a filled background and a separate text label. The view mode is read from the
 * ViewModeAware on every size and paint call, so a mode change shows up the next time layout or
 * painting runs. In CANDIDATE mode the highlight outline appears only after setHighlighted(true).
 * In other modes the label text, label font and colours from the setters are used, and
 * getPreferredSize widens the button by the label's measured width. The colour setters do not
 * repaint; setHighlighted does. Accessibility goes through an inner context whose role is either
 * radio button or check box.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;

public final class HighlightingButton extends JRadioButton {
	static final long serialVersionUID = 6988095487970480544L;
	private static final String lookupString = decodeString(decodeChars(""));
	static final Logger LOG = Logger.getLogger(HighlightingButton.class);
	/**
	 * The threshold is read once, when the class loads, from the toolkit's desktop property. If
	 * the property is absent, the cast yields null and intValue throws, so the class fails to
	 * initialize.
	 */
	static final long DOUBLE_CLICK_THRESHOLD_MS = Long.valueOf(((Integer) Toolkit.getDefaultToolkit().getDesktopProperty(decodeString(decodeChars("\023\011\014[h\007\022\014\034F\036\027\033\036L\034\012\035\007s\023\022")))).intValue()); // "awt.multiClickInterval"
	private static final Insets FOCUS_INSETS;
	private static final Insets HIGHLIGHT_INSETS;
	private Color focusColor;
	private Color highlightColor;
	private Color highlightBackgroundColor;
	private String label;
	private Font labelFont;
	private boolean highlighted;
	private final ViewModeAware viewModeAware;

	@Override
	public AccessibleContext getAccessibleContext() {
		// The context is created on first request and reused afterwards, so role changes made
		// through setAccessibleRole persist.
		if (accessibleContext == null)
			accessibleContext = new AccessibleHighlightingButton();
		return accessibleContext;
	}

	public HighlightingButton(ViewModeAware viewModeAware) {
		// The button starts with no text, no icon and unselected; all three colours default to red
		// until their setters are called.
		super(null, null, false);
		focusColor = Color.RED;
		highlightColor = Color.RED;
		highlightBackgroundColor = Color.RED;
		label = "";
		this.viewModeAware = viewModeAware;
		(new ButtonStyler(null)).apply(this);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension sz2 = super.getPreferredSize();
		// Outside CANDIDATE mode the label is measured and added. For example, a base size of
		// 20x20 with a label 50 wide and 16 high gives 74x24, where the extra 4 matches the
		// 2-pixel highlight inset on each side.
		if (!ViewMode.CANDIDATE.equals(viewModeAware.getViewMode())) {
			FontMetrics labelMetrics = getFontMetrics(labelFont);
			Rectangle2D labelBounding = labelMetrics.getStringBounds(label, getGraphics());
			LineMetrics metrics = labelMetrics.getLineMetrics(label, getGraphics());
			int width = (int) Math.round(labelBounding.getWidth());
			int height = Math.round(metrics.getHeight());
			sz2 = new Dimension(sz2.width + width + 4, Math.max(sz2.height, height) + 4);
		}
		return sz2;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Dimension size = getSize();
		if (hasFocus()) {
			g.setColor(focusColor);
			// The focus outline sits 1 pixel inside each edge; on a 100x30 button it is drawn at
			// (1,1) with size 98x28 and corner arcs of 2.
			g.drawRoundRect(FOCUS_INSETS.left, FOCUS_INSETS.top, size.width - (FOCUS_INSETS.left + FOCUS_INSETS.right),
					size.height - (FOCUS_INSETS.top + FOCUS_INSETS.bottom), 2, 2);
		}
		// This outline is limited to CANDIDATE mode, because the other modes draw their own
		// outline below regardless of the highlighted flag.
		if (highlighted && ViewMode.CANDIDATE.equals(viewModeAware.getViewMode())) {
			g.setColor(highlightColor);
			g.drawRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top,
					size.width - (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right), size.height - (HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom), 2, 2);
		}
		if (!ViewMode.CANDIDATE.equals(viewModeAware.getViewMode())) {
			Dimension radioButtonSize = super.getPreferredSize();
			FontMetrics labelMetrics = getFontMetrics(labelFont);
			Rectangle2D labelBounding = labelMetrics.getStringBounds(label, getGraphics());
			LineMetrics metrics = labelMetrics.getLineMetrics(label, getGraphics());
			int width = (int) Math.round(labelBounding.getWidth());
			int height = Math.round(metrics.getHeight());
			// This width is used only to place the label horizontally, not to size the component.
			Dimension preferredSize = new Dimension(radioButtonSize.width + width + HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom,
					Math.max(radioButtonSize.height, height) + (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right));
			Rectangle r = new Rectangle(size.width - (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right),
					size.height - (HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom));
			g.setColor(highlightBackgroundColor);
			// The background is filled first and the button is painted again on top of it, so the
			// fill does not cover the radio button; the outline and the label are drawn last.
			g.fillRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, r.width, r.height, 2, 2);
			super.paint(g);
			g.setColor(highlightColor);
			g.drawRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, r.width, r.height, 2, 2);
			g.setFont(labelFont);
			// The label sits at the right of the measured area. With a base width of 20, a label
			// 50 wide and 16 high, and insets of 2, the width is 74, x is 74-50-2=22 and the
			// baseline y is 16+2=18.
			int x = preferredSize.width - width - HIGHLIGHT_INSETS.right;
			int y = height + HIGHLIGHT_INSETS.top;
			g.drawString(label, x, y);
		}
	}

	public void setAccessibleRole(AccessibleRole role) {
		// Only RADIO_BUTTON or CHECK_BOX is accepted; any other role throws
		// IllegalArgumentException with the role appended to the message.
		if (!AccessibleRole.RADIO_BUTTON.equals(role) && !AccessibleRole.CHECK_BOX.equals(role))
			throw new IllegalArgumentException((new StringBuilder()).append(lookupString).append(role).toString());
		((AccessibleHighlightingButton) getAccessibleContext()).setRole(role);
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		// This setter repaints immediately so that the highlight change becomes visible at once.
		repaint();
	}

	public void setFocusColor(Color focusColor) {
		this.focusColor = focusColor;
	}

	public void setHighlightBackgroundColor(Color highlightBackgroundColor) {
		this.highlightBackgroundColor = highlightBackgroundColor;
	}

	public void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
	}

	@Override
	public void setLabel(String label) {
		// This override stores only the text drawn outside CANDIDATE mode and does not change the
		// button text, unlike the inherited setLabel.
		this.label = label;
	}

	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}

	static {
		FOCUS_INSETS = new Insets(1, 1, 1, 1);
		HIGHLIGHT_INSETS = new Insets(2, 2, 2, 2);
	}

	/** First stage of restoring a masked string constant: single characters are flipped with 5. */
	private static char[] decodeChars(String masked) {
		// Only a one-character input is XORed with 5 here; longer inputs pass through unchanged to
		// decodeString.
		char[] chars = masked.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 5;
		}
		return chars;
	}

	/** Second stage of restoring a masked string constant: XOR with a repeating key. */
	private static String decodeString(char[] chars) {
		// Every character is XORed with a key picked by its index mod 5, so a single character
		// that came through decodeChars ends up XORed with 5 and then with 114.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Accessibility support for the button whose role can be switched between
	 * radio button and check box.
	 */
	public class AccessibleHighlightingButton extends JRadioButton.AccessibleJRadioButton {
		private static final long serialVersionUID = -8402563117399493784L;
		private AccessibleRole role;

		/**
		 * Applies the same restriction as setAccessibleRole, so a direct call on the context
		 * cannot set any other role.
		 */
		public void setRole(AccessibleRole role) {
			if (!AccessibleRole.RADIO_BUTTON.equals(role) && !AccessibleRole.CHECK_BOX.equals(role))
				throw new IllegalArgumentException((new StringBuilder()).append(lookupString).append(role).toString());
			this.role = role;
		}

		@Override
		public AccessibleRole getAccessibleRole() {
			return role;
		}

		public AccessibleHighlightingButton() {
			// New contexts report the radio button role until setRole changes it.
			role = AccessibleRole.RADIO_BUTTON;
		}

		private static final String lookupString;

		static {
			char[] chars = "".toCharArray();
			// The context's message string is produced with the same five-key repeating XOR, using
			// its own keys.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 36;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			lookupString = new String(chars).intern();
		}
	}

}
