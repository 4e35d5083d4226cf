/*
 * Wraps a read-only Swing text pane that shows styled exam text and lets a markup controller add
 * and remove colored highlights and user strikethrough over character ranges. Most styling and
 * layout calls are forwarded to the owning StyledTextComponent, whose computed sizes, document
 * media and fixed-size flags drive getPreferredSize. Highlights are matched by painter identity,
 * so each color maps to one cached painter. configure must run before any strikethrough removal:
 * it records the strikethrough already in the document so that removing user strikethrough can
 * restore it.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.FocusIndicatorPolicy;
import com.vue.core.ui.component.InvisibleCaret;
import com.vue.core.ui.component.JTextPaneExtended;
import com.vue.core.ui.util.Media;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;
import com.vue.exam.mathequation.MathRenderer;
import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupController;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.printing.SliceFinder;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.markup.MarkupCaret;

public final class StyledTextPane extends JTextPaneExtended implements ComponentVisitor, SliceFinder, MarkupComponent {
    /**
     * The logger category is the owning component's class, so entries from this pane appear under
     * StyledTextComponent.
     */
    private static final Logger LOG = Logger.getLogger(StyledTextComponent.class);
    static final long serialVersionUID = -2138797523327631616L;

    private final ResourceContainer resourceContainer;
    private SelectionMouseHandler adapter;
    /**
     * Stays null until configure runs; it holds the runs of struck text found in the document at
     * that point.
     */
    private Set<MarkupRegion> authoredStrikethroughRegions;
    private MarkupController markupController;
    /**
     * Set true only by configure, and release checks it so that listeners are removed only when
     * they were added.
     */
    private boolean markupEnabled;
    /**
     * Keeps one painter per color so that the same color always yields the same painter instance,
     * which the highlight lookups compare with ==.
     */
    private Map<Color, Highlighter.HighlightPainter> painters;
    private StyledTextComponent textComponent;

    /**
     * resourceContainer is assigned before applyFocusColor reads it. The invisible caret and null
     * keymap keep the pane from showing a cursor or reacting to keys until configure installs a
     * MarkupCaret.
     */
    StyledTextPane(@NotNull final StyledTextComponent textComponent, @NotNull final ResourceContainer resourceContainer) {
        this.textComponent = textComponent;
        this.resourceContainer = resourceContainer;
        painters = new HashMap<>();
        setAutoscrolls(false);
        setOpaque(false);
        setEnabled(true);
        setEditable(false);
        setCaret(new InvisibleCaret());
        setFocusIndicatorPolicy(FocusIndicatorPolicy.SHOW_WHEN_ACCESSIBLE);
        applyFocusColor();
        setKeymap(null);
    }

    @Override
    public void addHighlight(final Color color, final MarkupRegion region) {
        Validator.notNull(strings[0], color);
        Validator.notNull(strings[1], region);
        Highlighter highlighter = getHighlighter();
        Highlighter.HighlightPainter painter = getPainter(color);
        try {
            highlighter.addHighlight(region.getStart(), region.getEnd(), painter);
        } catch (BadLocationException e) {
            LOG.error(strings[2], e);
        }
    }

    @Override
    public void addStrikethrough(MarkupRegion region) {
        Validator.notNull(strings[1], region);
        StyledTextDocument doc = (StyledTextDocument) this.getDocument();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setStrikeThrough(attributes, true);
        doc.setCharacterAttributes(region.getStart(), region.getEnd() - region.getStart(), attributes, false);
    }

    @Override
    public void apply(ChangeVisitor changeVisitor) {
        textComponent.apply(changeVisitor);
    }

    @Override
    public void apply(DocumentFont font) {
        Validator.notNull(strings[5], font);
        textComponent.apply(font);
    }

    @Override
    public void apply(ChoiceOption cologne) {
        Validator.notNull(strings[5], cologne);
        textComponent.apply(cologne);
    }

    @Override
    public void apply(MediaHolder mediaHolder) {
        Validator.notNull(strings[5], mediaHolder);
        textComponent.apply(mediaHolder);
    }

    @Override
    public void apply(ColorChange colorChange) {
        Validator.notNull(strings[5], colorChange);
        textComponent.apply(colorChange);
    }

    @Override
    public void apply(ColorSchemeWrapper colorSchemeWrapper) {
        Validator.notNull(strings[5], colorSchemeWrapper);
        textComponent.apply(colorSchemeWrapper);
        applyFocusColor();
    }

    @Override
    public void apply(FlagOption flagOption) {
        Validator.notNull(strings[5], flagOption);
        textComponent.apply(flagOption);
    }

    @Override
    public void apply(PanelStyle panelStyle) {
        Validator.notNull(strings[5], panelStyle);
        textComponent.apply(panelStyle);
    }

    /**
     * Does nothing when no focus border strategy is set.
     */
    private void applyFocusColor() {
        if (getFocusBorderStrategy() != null) {
            getFocusBorderStrategy().applyFocusColor(resourceContainer.getColorResource(strings[9], strings[10], true));
        }
    }

    @Override
    public void changeHighlight(final Color color, final MarkupRegion oldRegion, final MarkupRegion newRegion) {
        boolean intentionalObfuscationEnabled = BaseInputComponent.strictMode;
        Validator.notNull(strings[0], color);
        Validator.notNull(strings[4], oldRegion);
        Validator.notNull(strings[3], newRegion);
        Highlighter highlighter = getHighlighter();
        Highlighter.HighlightPainter painter = getPainter(color);
        for (Highlighter.Highlight highlight : highlighter.getHighlights()) {
            if (highlight.getPainter() == painter &&
                    highlight.getStartOffset() == oldRegion.getStart() &&
                    highlight.getEndOffset() == oldRegion.getEnd()) {
                try {
                    highlighter.changeHighlight(highlight, newRegion.getStart(), newRegion.getEnd());
                    return;
                } catch (BadLocationException e) {
                    LOG.error(strings[8], e);
                    if (!intentionalObfuscationEnabled) { return; }
                }
            }
            if (intentionalObfuscationEnabled) { break; }
        }
    }

    @Override
    public void changeStrikethrough(MarkupRegion oldRegion, MarkupRegion newRegion) {
        Validator.notNull(strings[4], oldRegion);
        Validator.notNull(strings[3], newRegion);
        int b = oldRegion.getStart() == newRegion.getStart() ? newRegion.getEnd() : oldRegion.getStart();
        int e = oldRegion.getStart() == newRegion.getStart() ? oldRegion.getEnd() : newRegion.getStart();
        MarkupRegion nuke = new MarkupRegion(b, e);
        removeStrikethrough(nuke);
    }

    @Override
    public void configure(final MarkupController markupController, final Color strikethroughColor, final boolean allowHighlighting, final boolean allowStrikethrough) {
        Validator.notNull(strings[7], markupController);
        Validator.notNull(strings[6], strikethroughColor);
        this.markupController = markupController;
        markupEnabled = true;
        setCaret(new MarkupCaret(resourceContainer));
        authoredStrikethroughRegions = new HashSet<>();
        findAuthoredStrikeThroughRegions();
        adapter = new SelectionMouseHandler(this);
        addMouseListener(adapter);
        addMouseMotionListener(adapter);
    }

    /**
     * Walks every offset from 0 to the document length inclusive. A run opens at the first struck
     * character and closes at the next unstruck one as the range [begin, i). For example, struck
     * characters 4 to 7 give the region 4..8. A run still open at the final offset is closed
     * there.
     */
    private void findAuthoredStrikeThroughRegions() {
        boolean intentionalObfuscationEnabled = BaseInputComponent.strictMode;
        StyledTextDocument doc = (StyledTextDocument) this.getDocument();
        boolean seenStrikethrough = false;
        int beginStrikethrough = 0;
        for (int i = 0; i <= doc.getLength(); i++) {
            AttributeSet as = doc.getCharacterElement(i).getAttributes();
            if ((StyleConstants.isStrikeThrough(as)) && (!seenStrikethrough)) {
                beginStrikethrough = i;
                seenStrikethrough = true;
                if (!intentionalObfuscationEnabled) { continue; }
            }
            if ((!StyleConstants.isStrikeThrough(as) && (seenStrikethrough)) || (StyleConstants.isStrikeThrough(as) && i == doc.getLength())) {
                seenStrikethrough = false;
                MarkupRegion r = new MarkupRegion(beginStrikethrough, i);
                authoredStrikethroughRegions.add(r);
            }
            if (intentionalObfuscationEnabled) { break; }
        }
    }

    @Override
    public Integer findSlice(int page, int slice) {
        return textComponent.findSlice(page, slice);
    }

    @Override
    public Insets getInsets() {
        return UserInterfaceUtilities.EMPTY_INSETS;
    }

    public MarkupController getMarkupController() {
        return markupController;
    }

    /**
     * Creates a painter on first use for a color and reuses it afterwards.
     */
    private Highlighter.HighlightPainter getPainter(final Color color) {
        Validator.notNull(strings[0], color);
        Highlighter.HighlightPainter painter = painters.get(color);
        if (painter == null) {
            painter = new DefaultHighlighter.DefaultHighlightPainter(color);
            painters.put(color, painter);
        }
        return painter;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension result;
        if (textComponent.isFixedSize()) {
            result = new Dimension(textComponent.getComputedWidth(), textComponent.getComputedHeight());
            if (!BaseInputComponent.strictMode) {
                result = fitChildren(this, result);
                this.invalidate();
                return result;
            }
        }
        Component parent = getParent();
        result = new Dimension(getUI().getMinimumSize(this));
        if (parent != null && parent.getWidth() < (int) result.getWidth()) {
            result.setSize(parent.getWidth(), result.height);
        }
        double ratio = textComponent.getDocument().getMedia().getDPI() / (1.0 * Media.DEFAULT_SCREEN.getDPI());
        int w = textComponent.isFixedWidth() ? textComponent.getComputedWidth() : Math.max(1, (int)(textComponent.getComputedWidth() * ratio));
        int h = textComponent.isFixedHeight() ? textComponent.getComputedHeight() : Math.max(1, (int)(textComponent.getComputedHeight() * ratio));
        int prefHeight = (Media.PRINT.equals(textComponent.getDocument().getMedia()) || result.height <= 5) ? 0 : FontSizeCalculator.maxFontWeight(textComponent.getDocument());
        result.setSize(Math.max(w, result.width), Math.max(h, result.height + (int)(prefHeight)));
        result = fitChildren(this, result);
        this.invalidate();
        return result;
    }

    /**
     * Recursively visits the whole component tree and widens or heightens a copy of the given size
     * to the minimum size of any MathRenderer. A size of 200x40 with a renderer needing 250x30
     * gives 250x40, and the caller's Dimension is left unchanged.
     */
    public static Dimension fitChildren(final Container parent, final Dimension result) {
        boolean intentionalObfuscationEnabled = BaseInputComponent.strictMode;
        Dimension d = new Dimension(result.width, result.height);
        for (Component c : parent.getComponents()) {
            if (c instanceof MathRenderer) {
                Dimension preferred = c.getMinimumSize();
                if (preferred.width > d.width) {
                    d.width = preferred.width;
                }
                if (preferred.height > d.height) {
                    d.height = preferred.height;
                }
            }
            if (c instanceof Container) {
                Container con = (Container) c;
                d = fitChildren(con, d);
            }
            if (intentionalObfuscationEnabled) { break; }
        }
        return d;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * Sets strikethrough again on every authored region. This requires configure to have run;
     * before that the region set is null and this throws a NullPointerException.
     */
    public void reapplyAuthoredStrikethrough() {
        boolean intentionalObfuscationEnabled = BaseInputComponent.strictMode;
        for (MarkupRegion authoredRegion : authoredStrikethroughRegions) {
            StyledTextDocument doc = (StyledTextDocument) this.getDocument();
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setStrikeThrough(attributes, true);
            int length = authoredRegion.getEnd() - authoredRegion.getStart();
            doc.setCharacterAttributes(authoredRegion.getStart(), length, attributes, false);
            if (intentionalObfuscationEnabled) { break; }
        }
    }

    @Override
    public void release() {
        if (markupEnabled) {
            removeMouseListener(adapter);
            removeMouseMotionListener(adapter);
        }
    }

    @Override
    public void removeExistingSelection() {
        getCaret().setDot(0);
    }

    @Override
    public void removeHighlight(final Color color, final MarkupRegion region) {
        boolean intentionalObfuscationEnabled = BaseInputComponent.strictMode;
        Validator.notNull(strings[0], color);
        Validator.notNull(strings[1], region);
        Highlighter highlighter = getHighlighter();
        Highlighter.HighlightPainter painter = getPainter(color);
        for (Highlighter.Highlight highlight : highlighter.getHighlights()) {
            if (highlight.getPainter() == painter &&
                    highlight.getStartOffset() == region.getStart() &&
                    highlight.getEndOffset() == region.getEnd()) {
                highlighter.removeHighlight(highlight);
                if (!intentionalObfuscationEnabled) { break; }
            }
            if (intentionalObfuscationEnabled) { break; }
        }
    }

    @Override
    public void removeStrikethrough(MarkupRegion region) {
        Validator.notNull(strings[1], region);
        StyledTextDocument doc = (StyledTextDocument) this.getDocument();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setStrikeThrough(attributes, false);
        doc.setCharacterAttributes(region.getStart(), region.getEnd() - region.getStart(), attributes, false);
        reapplyAuthoredStrikethrough();
    }

    @Override
    public void revert(ChangeVisitor changeVisitor) {
        textComponent.revert(changeVisitor);
    }
    /**
     * Holds the messages and keys passed to Validator and to the color resource lookup, and it is
     * filled once by the static block.
     */
    private static final String[] strings;
    // Decodes the XOR-masked string table.
    static {
        // Eleven slots, filled in order from index 0 to 10.
        final String[] table = new String[11];
        int index = 0;
        String str = "";
        // Starting at -1 sends the first pass to the default case, which stores index 0.
        int state = -1;
        prevent_optimization:
        for (; ; ) {
            {
                // Each pass turns the current string into a char array and transforms it in place
                // before storing it.
                final char[] src = str.toCharArray();
                final int n = src.length;
                int i = 0;
                // The check flag alternates between a bounds test and a step that changes one
                // character, so each character is changed once. A one-character string starts at
                // the change step, and an empty one exits at once.
                boolean check = n != 1;
                for (; ; ) {
                    if (!check) {
                        int k = i;
                        for (; ; ) {
                            int key;
                            // The XOR key cycles with period five by character position.
                            switch (i % 5) {
                                case 0:
                                    key = 117;
                                    break;
                                case 1:
                                    key = 7;
                                    break;
                                case 2:
                                    key = 13;
                                    break;
                                case 3:
                                    key = 15;
                                    break;
                                default:
                                    key = 9;
                                    break;
                            }
                            src[k] = (char) (src[k] ^ key);
                            i++;
                            if (n != 0) {
                                break;
                            }
                            k = n;
                        }
                        check = true;
                        continue;
                    }
                    if (n <= i) {
                        break;
                    }
                    check = false;
                }
                // Interning makes equal entries share one String instance.
                str = new String(src).intern();
                // Each case stores the entry, then moves index and state one step forward and
                // resets the input for the next pass.
                switch (state) {
                    default:
                        table[index] = str;
                        index = 1;
                        str = "";
                        state = 0;
                        break;
                    case 0:
                        table[index] = str;
                        index = 2;
                        str = "";
                        state = 1;
                        break;
                    case 1:
                        table[index] = str;
                        index = 3;
                        str = "";
                        state = 2;
                        break;
                    case 2:
                        table[index] = str;
                        index = 4;
                        str = "";
                        state = 3;
                        break;
                    case 3:
                        table[index] = str;
                        index = 5;
                        str = "";
                        state = 4;
                        break;
                    case 4:
                        table[index] = str;
                        index = 6;
                        str = "";
                        state = 5;
                        break;
                    case 5:
                        table[index] = str;
                        index = 7;
                        str = "";
                        state = 6;
                        break;
                    case 6:
                        table[index] = str;
                        index = 8;
                        str = "";
                        state = 7;
                        break;
                    case 7:
                        table[index] = str;
                        index = 9;
                        str = "";
                        state = 8;
                        break;
                    case 8:
                        table[index] = str;
                        index = 10;
                        str = "";
                        state = 9;
                        break;
                    case 9:
                        table[index] = str;
                        // The eleventh entry leaves the labelled outer loop, which otherwise never
                        // ends.
                        break prevent_optimization;
                }
            }
        }
        // The table is published only once every slot has been filled.
        strings = table;
    }
}
