/*
 * Renders a read-only styled text block as a page component and fits it to print slices.
 * onConfigure reads the text, size and color attributes from a TEXT node, computes the zoomed
 * size, fills the document and then calls applyColorScheme and trimText. Later onApply overloads
 * rebuild or adjust that document for color schemes, highlights, media, zoom and anti-aliasing.
 * onApply(ChangeVisitor) and onRevert share one undo manager, so a recoloring can be undone.
 * findSlice maps a vertical position to the top of the line there, so a page break never splits a
 * line of text.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.exam.driver.ui.swing.text.ApplyFormatting;
import com.vue.exam.driver.ui.swing.text.FontDescriptor;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.UndoManager;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.control.evaluators.WhiteSpace;
import vue.exam.driver.control.printing.SliceFinder;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.text.StyledTextEditorKit;
import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

public final class StyledTextComponent extends BasePageComponent implements SliceFinder {
	private static final int DEFAULT_MIN_HEIGHT = 1;
	private static final int DEFAULT_WIDTH = 26;
	/**
	 * Static and shared by every instance; the first constructor call fills it from its bundles,
	 * and later instances reuse that selector.
	 */
	private static WhiteSpace selector;
	private final ApplyFormatting formatting;
	private Color backgroundColor;
	private Color foregroundColor;
	private byte[] textFormatting;
	private Integer height;
	private boolean fixedHeight;
	private boolean fixedWidth;
	private final LookAndFeelController lookAndFeel;
	private Integer minHeight;
	private Integer minWidth;
	private int computedHeight;
	private int computedWidth;

	private StyledTextDocument document;

	private final StyledTextPane pane;
	private String text;

	private final UndoManager undoManager = new UndoManager();

	/**
	 * Highlight changes aimed at this pane, kept so they can be painted again after the document
	 * content is rebuilt.
	 */
	private Set<ColorChange> highlights = new HashSet<>();

	private Integer width;

	private static final String[] STRINGS;

	// Encoded string table, decoded once when the class is loaded
	static {
		// Each character is XORed with a key that repeats every five positions, and each result is
		// interned; entries are then read by index throughout the class.
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				final int key;
				switch (position % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 95;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	public StyledTextComponent(final StyledTextDocument document, final ApplyFormatting attributeSet,
			final LookAndFeelController lookAndFeel, final ResourceContainer bundles,
			final StyledTextEditorKit textEditorKit) {
		super(false);
		Validator.notNull(STRINGS[12], lookAndFeel);
		Validator.notNull(STRINGS[11], document);
		Validator.notNull(STRINGS[10], attributeSet);
		Validator.notNull(STRINGS[8], bundles);
		this.lookAndFeel = lookAndFeel;
		this.document = document;
		this.formatting = attributeSet;
		if (StyledTextComponent.selector == null) {
			StyledTextComponent.selector = WhiteSpace.selectorFromString(
					bundles.getPropertyResource(STRINGS[9], STRINGS[13]));
		}

		pane = new StyledTextPane(this, bundles);
		pane.setAntiAliasingEnabled(lookAndFeel.isAntiAliasingEnabled());
		pane.setEditorKit(textEditorKit);
		pane.setDocument(document);
	}

	/**
	 * Keeps the first newString.length() characters and deletes the rest. For example, text "abc
	 * " (5) trimmed to "abc" (3) deletes 2 characters at offset 3. A null result from the strategy
	 * leaves the document unchanged.
	 */
	private void trimText() {
		try {
			final String text = document.getText(0, document.getLength());
			final String newString = StyledTextComponent.selector.applyStrategy(text);
			if (newString != null && text != null) {
				final int start = text.length() - newString.length();
				final int end = newString.length();
				document.replace(end, start, "", null);
			}
		} catch (final BadLocationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns null, zero and negative values unchanged, and does the same when the factor is not
	 * positive. Otherwise it truncates value * factor and raises it to at least
	 * DEFAULT_MIN_HEIGHT: 26 * 0.5 gives 13, but 1 * 0.5 gives 0, which becomes 1.
	 */
	private static Integer scaleValue(Integer value, final double factor) {
		if (value != null) {
			if (value > 0 && factor > 0.0) {
				value = (int) (value * factor);
				if (value < DEFAULT_MIN_HEIGHT) {
					value = DEFAULT_MIN_HEIGHT;
				}
				return value;
			}
		}
		return value;
	}

	/**
	 * Rebuilds the whole document from text, so onConfigure must have set text first. Colors taken
	 * from the node are used only under the default scheme; any other scheme uses the
	 * look-and-feel colors, so the scheme's contrast wins.
	 */
	private void applyColorScheme(final ColorScheme scheme) {
		Validator.notNull(STRINGS[7], scheme);
		final StyleContext context = new StyleContext();
		final Style defaultStyle = context.addStyle(STRINGS[3],
				context.getStyle(STRINGS[5]));
		StyleConstants.setLeftIndent(defaultStyle, 16);
		StyleConstants.setRightIndent(defaultStyle, 16);
		StyleConstants.setFirstLineIndent(defaultStyle, 16);
		final Color foreColor = foregroundColor != null && scheme.isDefault() ? foregroundColor
				: lookAndFeel.getForegroundColor();
		StyleConstants.setForeground(defaultStyle, foreColor);
		final Color backColor = backgroundColor != null && scheme.isDefault() ? backgroundColor
				: lookAndFeel.getBackgroundColor();
		StyleConstants.setBackground(defaultStyle, backColor);
		pane.setForeground(StyleConstants.getForeground(defaultStyle));
		pane.setBackground(StyleConstants.getBackground(defaultStyle));
		// Removing everything before inserting keeps the document from holding the text twice,
		// since onConfigure has already inserted it once.
		try {
			document.remove(0, document.getLength());
			document.insertString(0, text, defaultStyle);
		} catch (final BadLocationException e) {
			throw new RuntimeException(STRINGS[6], e);
		}
		formatting.applyFormatting(textFormatting, document, foreColor,
				scheme.isDefault() ? foregroundColor : foreColor,
						scheme.isDefault() ? null : backColor, false,
								this.getComponentOrientation().isLeftToRight());
		document.applyZoomFactor(null);
	}

	@Override
	public Integer findSlice(final int sourceStart, final int slotHeight) {
		final Rectangle bounds = pane.getBounds();
		final Point point = new Point(bounds.x, sourceStart);
		if (bounds.contains(point)) {
			final int index = pane.viewToModel(point);
			int offset = sourceStart;
			try {
				final RectangularShape shape = pane.getUI().modelToView(pane, index, Position.Bias.Forward);
				// If the line's bottom lies below sourceStart, the line's top is returned so the
				// break falls above it. A line at y=100 with height 20 and sourceStart 110 gives
				// limit 120, so 100 is returned. A line that ends at or before sourceStart leaves
				// sourceStart unchanged.
				if (!(shape.getHeight() > slotHeight)) {
					final double limit = shape.getY() + shape.getHeight();
					if (limit > offset) {
						offset = (int)shape.getY();
					}
				} else {
					// a single line is taller than the slot
					return null;
				}

			} catch (final BadLocationException e) {
				// When the index cannot be mapped, the requested position is used as the break.
				return offset;
			}
			return offset;
		}
		throw new IllegalArgumentException(STRINGS[14] + point + STRINGS[15] + bounds);
	}

	public int getComputedWidth() {
		return computedWidth;
	}

	public int getComputedHeight() {
		return computedHeight;
	}

	public StyledTextDocument getDocument() {
		return document;
	}

	@Override
	public boolean isFixedHeight() {
		return fixedHeight;
	}

	@Override
	public boolean isFixedWidth() {
		return fixedWidth;
	}

	@Override
	public boolean setInitialFocus() {
		if (FocusCycleConfigurer.isAccessibilityEnabled()) {
			pane.requestFocus();
			return true;
		}
		return false;
	}

	private FontDescriptor resolveFont(final ContentNode node) {
		// Each font part falls back on its own: a node with only FONT_SIZE set keeps the ITEM_TEXT
		// face and style but uses that size.
		final ContentNode parent = resolvePageNode(node);
		final Font parentFont = lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT);
		String face = (String) parent.getAttribute(AttributeKey.FONT_FACE);
		face = face == null ? parentFont.getFontName() : face;
		Integer style = (Integer) parent.getAttribute(AttributeKey.FONT_STYLE);
		style = style == null ? parentFont.getStyle() : style;
		Integer size = (Integer) parent.getAttribute(AttributeKey.FONT_SIZE);
		size = size == null ? parentFont.getSize() : size;
		return new FontDescriptor(face, style, size);
	}

	@Override
	protected void onApply(final ColorSchemeWrapper colorScheme) {
		// The order matters: rebuild the content and colors, trim it, then paint highlights on the
		// final text.
		super.onApply(colorScheme);
		applyColorScheme(colorScheme.getColorScheme());

		/*
		 * Trim the text with the configured white-space strategy.
		 */
		trimText();

		// onApply(ColorChange) adds to highlights, so the loop works on a copy and never iterates
		// the set it is changing.
		for (final ColorChange change : new HashSet<>(highlights)) {
			onApply(change);
		}
		pane.validate();
	}

	@Override
	public boolean acceptsInitialFocus() {
		return FocusCycleConfigurer.isAccessibilityEnabled();
	}

	@Override
	protected void onApply(final ColorChange colorChange) {
		super.onApply(colorChange);
		final boolean state = lookAndFeel.getColorScheme().isDefault();
		final Color fill = lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
		// Changes for other components are ignored and not recorded. Under a non-default scheme
		// the look-and-feel highlight color replaces the change's own color.
		if (colorChange.getComponentName().equalsIgnoreCase(pane.getName())) {
			highlights.add(colorChange);
			document.applyHighlightBackgroundColorDecoration(colorChange.getStart(), colorChange.getEnd(),
					state ? colorChange.getColor() : fill);
		}
		pane.validate();
	}

	@Override
	protected void onApply(final ChoiceOption choiceOption) {
		super.onApply(choiceOption);

	}

	@Override
	protected void onApply(final MediaHolder mediaHolder) {
		super.onApply(mediaHolder);
		// The media goes to both the formatter and the document, and the zoom is reset on both, so
		// both lay text out for the same target.
		formatting.setMedia(mediaHolder.getMedia());
		formatting.setZoomFactor(null);
		document.setMedia(mediaHolder.getMedia());
		document.applyZoomFactor(null);
	}

	@Override
	protected void onApply(final FlagOption flagOption) {
		super.onApply(flagOption);
		pane.setAntiAliasingEnabled(flagOption.isChecked());
	}

	@Override
	protected void onApply(final PanelStyle panelStyle) {
		super.onApply(panelStyle);
		final float fixedPrecisionPoint = 0.001f;
		final double factor = panelStyle.getZoomFactor();
		// Rescales only when a zoom factor is already set and differs from the target by more than
		// 0.001; with no factor set, this method changes nothing.
		final boolean isntEqualizedToTarget = formatting.getZoomFactor() == null ? false
				: Math.abs(formatting.getZoomFactor().getFactor() - factor) > fixedPrecisionPoint;

		if (isntEqualizedToTarget) {
			formatting.setZoomFactor(new ZoomFactor((float)factor));
			document.setZoomFactor(factor);
			final Integer adjustedWidth = scaleValue(width, factor);
			final Integer adjustedHeight = scaleValue(height, factor);
			final Integer adjustedMinWidth = scaleValue(minWidth, factor);
			final Integer adjustedMinHeight = scaleValue(minHeight, factor);

			// An explicit size wins over the minimum, and the minimum wins over the default. For
			// example, width null, minWidth 40 and factor 1.5 give 60; with both null the result
			// is DEFAULT_WIDTH scaled, so 26 * 1.5 gives 39.
			computedWidth = adjustedWidth == null
					? adjustedMinWidth == null ? scaleValue(DEFAULT_WIDTH, panelStyle.getZoomFactor())
							: adjustedMinWidth
					: adjustedWidth;
			computedHeight = adjustedHeight == null
					? adjustedMinHeight == null ? scaleValue(DEFAULT_MIN_HEIGHT, panelStyle.getZoomFactor())
							: adjustedMinHeight
					: adjustedHeight;
			document.applyZoomFactor(null);
			pane.updateUI();
		}
	}

	@Override
	protected void onApply(final ChangeVisitor changeVisitor) {
		super.onApply(changeVisitor);
		// The listener is added before the recoloring so that the edits it produces reach the undo
		// manager, and onRevert can undo them.
		document.addUndoableEditListener(undoManager);
		final Style style = document.addStyle(STRINGS[0], null);
		StyleConstants.setForeground(style, changeVisitor.getColor());
		// Passing false merges the foreground into the existing attributes instead of replacing
		// them, so fonts and other formatting survive.
		document.setCharacterAttributes(0, document.getLength(), style, false);
	}

	@Override
	protected void onConfigure(final ContentNode node) {
		Validator.notNull(STRINGS[4], node);
		Validator.isEqual(STRINGS[2], NodeType.TEXT, node.getContentType());
		text = (String) node.getAttribute(AttributeKey.TEXT);
		Validator.notNull(STRINGS[1], text);
		width = (Integer) node.getAttribute(AttributeKey.WIDTH);
		minWidth = (Integer) node.getAttribute(AttributeKey.MIN_WIDTH);
		height = (Integer) node.getAttribute(AttributeKey.HEIGHT);
		minHeight = (Integer) node.getAttribute(AttributeKey.MIN_HEIGHT);
		// A component counts as fixed in a dimension only when the node gives an explicit size for
		// it; a minimum alone does not make it fixed.
		fixedHeight = height != null ? true : false;
		fixedWidth = width != null ? true : false;
		// The initial size uses the look-and-feel zoom; onApply(PanelStyle) recomputes it later
		// when the panel's factor differs.
		final double factor = lookAndFeel.getZoomFactor().getFactor();
		final Integer adjustedWidth = scaleValue(width, factor);
		final Integer adjustedHeight = scaleValue(height, factor);
		final Integer adjustedMinWidth = scaleValue(minWidth, factor);
		final Integer adjustedMinHeight = scaleValue(minHeight, factor);

		computedWidth = adjustedWidth == null
				? adjustedMinWidth == null ? scaleValue(DEFAULT_WIDTH, factor) : adjustedMinWidth
						: adjustedWidth;
		computedHeight = adjustedHeight == null
				? adjustedMinHeight == null ? scaleValue(DEFAULT_MIN_HEIGHT, factor)
						: adjustedMinHeight
				: adjustedHeight;
		// these values are initially set to the user provided values, and then altered from
		// onApply().
		pane.setName(node.getName());
		// The font is resolved twice, so the formatter and the document each receive their own
		// descriptor.
		formatting.setDefaultFont(resolveFont(node));
		document.setDefaultFont(resolveFont(node));
		final StyleContext context = new StyleContext();
		final Style defaultStyle = context.addStyle(STRINGS[3],
				context.getStyle(STRINGS[5]));
		StyleConstants.setLeftIndent(defaultStyle, 16);
		StyleConstants.setRightIndent(defaultStyle, 16);
		StyleConstants.setFirstLineIndent(defaultStyle, 16);
		StyleConstants.setFontFamily(defaultStyle,
				lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).getName());
		StyleConstants.setFontSize(defaultStyle,
				lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).getSize());
		StyleConstants.setItalic(defaultStyle,
				lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).isItalic());
		StyleConstants.setBold(defaultStyle,
				lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).isBold());
		foregroundColor = (Color) node.getAttribute(AttributeKey.FORE_COLOR);
		final Color foreColor = foregroundColor != null ? foregroundColor : lookAndFeel.getForegroundColor();
		StyleConstants.setForeground(defaultStyle, foreColor);
		backgroundColor = (Color) node.getAttribute(AttributeKey.BACKGROUND_COLOR);
		StyleConstants.setBackground(defaultStyle,
				backgroundColor != null ? backgroundColor : lookAndFeel.getBackgroundColor());
		try {
			// The zoom factor and media are set next to the text so that applyColorScheme below
			// formats with them.
			document.insertString(document.getLength(), text, defaultStyle);
			formatting.setZoomFactor(new ZoomFactor((float)factor));
			document.setZoomFactor(factor);
			document.setMedia(Media.TARGET_SCREEN);
			textFormatting = (byte[]) node.getAttribute(AttributeKey.TEXT_FORMATTING);
		} catch (final BadLocationException e) {
			throw new RuntimeException(e);
		}

		// Optional; when present, the indices are handed to the editor kit so it can use them
		// while laying out the text.
		final Integer[] index = (Integer[]) node.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
		if (index != null) {
			((StyledTextEditorKit)pane.getEditorKit()).setPageComponentIndices(index);
		}
		pane.setEnabled(true);
		pane.setEditable(false);
		// Colors are applied, and the text trimmed, only after every field that applyColorScheme
		// reads has been filled in.
		applyColorScheme(lookAndFeel.getColorScheme());
		/*
		 * Trim the text with the configured white-space strategy.
		 */
		trimText();
	}

	@Override
	protected JComponent createComponent() {
		return pane;
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		try {
			// Swaps in an empty document; if creating it fails, the old document stays in place.
			document = new StyledTextDocument("");
		} catch (IOException | BadLocationException e) {
			// ignored
		}
	}

	@Override
	protected void onRevert(final ChangeVisitor changeVisitor) {
		super.onRevert(changeVisitor);
		// The style is removed and the listener detached before undoing, so later edits are no
		// longer recorded. Only the last undoable edit is reverted, and only if there is one.
		document.removeStyle(STRINGS[0]);
		document.removeUndoableEditListener(undoManager);
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
	}
}
