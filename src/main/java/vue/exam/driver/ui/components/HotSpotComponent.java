/*
 * Wraps a hotspot panel in an input component whose answer is a list of clicked points.
 * onConfigure asks the panel factory for a panel for the content node and hands it one shared
 * mouse listener. A left click becomes toggleMarker, which builds a new point list and dispatches
 * it as a PointSetInput event without changing markerPoints. markerPoints and the panel markers
 * change only when applyDescriptor runs. Every method that touches panel assumes onConfigure ran
 * first and onRelease has not run since.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.items.HotspotArea;
import vue.exam.driver.ui.components.hotspot.HotSpotPanel;
import vue.exam.driver.ui.components.hotspot.HotSpotPanelCreator;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * Wrapper for HotSpotPanel.
 */
public final class HotSpotComponent extends BaseInputComponent {

    /**
     * Receives any Throwable raised while a click is handled in toggleMarker, so such errors are
     * caught and never leave the mouse listener.
     */
    private final ErrorHandler errorHandler;

    /**
     * Null until onConfigure creates it, and null again after onRelease.
     */
    private HotSpotPanel panel;
    private final LookAndFeelController lookAndFeel;
    private final HotSpotPanelCreator panelFactory;
    private final MouseAdapter mouseListener;
    /**
     * The current selection, replaced wholesale by applyDescriptor; toggleMarker edits a copy, so
     * this list is never changed in place here.
     */
    private List<Point> markerPoints = new ArrayList<>();
    /**
     * Filled once by the static initializer below; slots 1 to 3 label the constructor checks, slot
     * 4 the node check and slot 0 the zoom error.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[5];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        // The key applied to each char cycles with its position in groups of five.
                        switch (pos % 5) {
                            case 0:
                                key = 21;
                                break;
                            case 1:
                                key = 54;
                                break;
                            case 2:
                                key = 56;
                                break;
                            case 3:
                                key = 43;
                                break;
                            default:
                                key = 35;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once every char is processed, the interned result is stored in the current slot,
                // and the state chooses the next slot and input.
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            STRINGS = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    public HotSpotComponent(LookAndFeelController lookAndFeel,
                            ErrorHandler errorHandler,
                            HotSpotPanelCreator panelFactory) {
        super(false);

        // Each dependency is checked before it is stored, so a null fails at construction rather
        // than on first use.
        Validator.notNull(STRINGS[3], lookAndFeel);
        Validator.notNull(STRINGS[1], errorHandler);
        Validator.notNull(STRINGS[2], panelFactory);

        this.lookAndFeel = lookAndFeel;
        this.errorHandler = errorHandler;
        this.panelFactory = panelFactory;

        // One listener serves every panel that onConfigure creates, so clicks on a recreated panel
        // still reach this component.
        mouseListener = new PointSelectionListener(this);
    }

    @Override
    public Class<PointSetInput> getInputClass() {
        return PointSetInput.class;
    }

    /**
     * Gives a 10 by 10 placeholder before a panel exists, and the panel's own preferred size after
     * that.
     */
    public Dimension computePreferredSize() {
        Dimension prefSize;

        if (null == panel) {
            prefSize = new Dimension(10, 10);
        } else {
            prefSize = panel.getPreferredSize();
        }

        return prefSize;
    }

    /**
     * Marks the regions in this HotSpot in a different style from other
     * regions.
     */
    public HotSpotComponent highlightRegions(List<HotspotArea> regions) {
        // Needs a configured panel; returns this so calls can be chained with showRegions.
        panel.highlightRegions(regions);
        return this;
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
    protected void onApply(DocumentFont font) {
        super.onApply(font);
        // The base class handles the font first, then the panel takes its AWT font.
        panel.setFont(font.getFont());
    }

    @Override
    protected void onApply(PanelStyle style) {
        super.onApply(style);

        // Zoom above 15 is rejected before the panel is touched: 15.0 passes, while 15.01 throws
        // IllegalArgumentException.
        if (style.getZoomFactor() > 15.) {
            throw new IllegalArgumentException(STRINGS[0]);
        }

        double hsPanelZoom = style.getZoomFactor();

        // The panel font is fetched again with the same category and size that onConfigure uses,
        // and the zoom then comes from the style.
        panel.setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL, 96));
        panel.setZoomFactor(hsPanelZoom);
    }

    @Override
    protected void onConfigure(ContentNode node) {
        Validator.notNull(STRINGS[4], node);

        // The starting zoom comes from the look and feel; a later onApply(PanelStyle) replaces it
        // with the style's factor.
        double factor = lookAndFeel.getZoomFactor().getFactor();
        Font font = lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL, 96);

        try {
            // Any earlier panel is replaced; an IOException from the factory is rethrown
            // unchecked, with the original exception as its cause.
            panel = panelFactory.createPanel(node, factor, font, mouseListener);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected JComponent createComponent() {
        // Returns the current panel, which is null if onConfigure has not run.
        return panel;
    }

    @Override
    protected InputDescriptor createDescriptor() {
        // Wraps the current markerPoints list as it stands; no copy is made here.
        return new PointSetInput(markerPoints);
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // From here on, methods that use panel fail until onConfigure runs again.
        panel = null;
    }

    @Override
    protected void applyDescriptor(InputDescriptor i, boolean notify) {
        // The cast relies on the descriptor being the PointSetInput named by getInputClass; any
        // other type throws ClassCastException. The field and the panel are given the same list.
        markerPoints = ((PointSetInput) i).getValue();
        panel.setMarkerPoints(markerPoints);
    }

    @Override
    protected void updateState(boolean isEnabled) {
        panel.setEnabled(isEnabled);
    }

    @Override
    protected void applyStyle(ComponentState2 cs) {
    }

    @Override
    protected void applyViewMode(ViewMode mode) {
    }

    /**
     * A click that findSelection matches to an existing marker removes that marker; otherwise the
     * click point is added. For example, with markers [A], a click on A gives [] and a click at P
     * gives [A, P]. The new list is only dispatched, and any Throwable goes to errorHandler.
     */
    private void toggleMarker(Point point) {
        try {
            // Works on a copy, so markerPoints and any descriptor that shares it stay unchanged
            // until a new input is applied.
            List<Point> list = new ArrayList<>(markerPoints);

            Point intersectingPoint = panel.findSelection(point);

            if (null == intersectingPoint) {
                list.add(point);

                if (BaseInputComponent.strictMode) {
                    list.remove(intersectingPoint);
                }
            } else {
                list.remove(intersectingPoint);
            }

            PointSetInput i = new PointSetInput(list);
            dispatchInputEvent(new InputEvent(this, i));
        } catch (Throwable t) {
            errorHandler.handleError(t);
        }
    }

    /**
     * Shows the given regions on the panel.
     */
    public HotSpotComponent showRegions(List<HotspotArea> regions) {
        panel.showRegions(regions);
        return this;
    }

    /**
     * Static, and holds an explicit reference, so it can be built in the constructor before any
     * panel exists.
     */
    private static class PointSelectionListener extends MouseAdapter {
        private final HotSpotComponent component;

        public PointSelectionListener(HotSpotComponent component) {
            super();

            this.component = component;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Only the primary button toggles markers; other buttons are ignored.
            if (MouseEvent.BUTTON1 == e.getButton()) {
                Point p = e.getPoint();
                component.toggleMarker(p);
            }
        }
    }
}
