package vue.exam.driver.ui.layout;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.LayoutStateRegistry;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.component.ColoredTabbedPaneUI;

/**
 * Lays out an item next to its exhibits: the item page in a scroll pane on the leading side of
 * a split pane, the exhibits on the trailing side (one exhibit in a scroll pane, several in
 * tabs). The divider sits at the proportion given by the layout node's {@code FACTOR}
 * (default one half). An item without exhibits is shown alone. The state of the exhibit panes
 * (loaded, selected, scrolled) is kept in the layout state registry.
 */
public class SplitCompositeLayout implements ItemLayoutFactory {

    /** The divider proportion when the layout node gives none. */
    static final double DEFAULT_PROPORTION = 0.5d;

    /** The look and feel. */
    final LookAndFeelController lookAndFeel;

    /** Keeps the state of the exhibit panes. */
    final LayoutStateRegistry registry;

    /** The scroll panes of the layout: the item's first, then the exhibits'. */
    final List<JScrollPane> scrollPanes = new ArrayList<JScrollPane>();

    /** Whether each pane, by name, was loaded. */
    final Map<String, Boolean> loadedPanes = new LinkedHashMap<String, Boolean>();

    /** The split pane, null while the item has no exhibits. */
    JSplitPane splitPane;

    /** True if the layout shows exhibits whose state is tracked. */
    boolean enabled;

    private ContentNode layoutNode;

    /**
     * @param lookAndFeel the look and feel
     * @param registry keeps the state of the exhibit panes
     */
    public SplitCompositeLayout(final LookAndFeelController lookAndFeel, final LayoutStateRegistry registry) {
        Validator.notNull("lookAndFeel", lookAndFeel);
        Validator.notNull("registry", registry);
        this.lookAndFeel = lookAndFeel;
        this.registry = registry;
    }

    @Override
    public void setLayoutNode(final ContentNode layoutNode) {
        this.layoutNode = layoutNode;
    }

    /**
     * @return the divider proportion of the layout node, or one half
     */
    double getProportion() {
        final Object factor = layoutNode == null ? null : layoutNode.getAttribute(AttributeKey.FACTOR);
        if (factor instanceof Number) {
            final double proportion = ((Number) factor).doubleValue();
            if (proportion > 0d && proportion < 1d) {
                return proportion;
            }
        }
        return DEFAULT_PROPORTION;
    }

    @Override
    public LayoutPart createLayout(final ExamPage itemPage, final ExamPage[] exhibitPages) {
        Validator.notNull("itemPage", itemPage);
        dispose();
        final ExamPage[] exhibits = exhibitPages == null ? new ExamPage[0] : exhibitPages;
        final JScrollPane itemPane = createPane(itemPage);
        loadedPanes.put(itemPane.getName(), Boolean.TRUE);
        final JScrollPane[] exhibitPanes = new JScrollPane[exhibits.length];
        for (int i = 0; i < exhibits.length; i++) {
            exhibitPanes[i] = createPane(exhibits[i]);
            loadedPanes.put(exhibitPanes[i].getName(), Boolean.FALSE);
        }
        enabled = exhibits.length > 0;
        if (!enabled) {
            return new SplitCompositePart(this, itemPage, itemPane, exhibits, exhibitPanes, null, itemPane);
        }
        JTabbedPane tabs = null;
        final JComponent exhibitView;
        if (exhibits.length == 1) {
            exhibitView = exhibitPanes[0];
        } else {
            tabs = new JTabbedPane();
            tabs.setUI(new ColoredTabbedPaneUI());
            for (int i = 0; i < exhibits.length; i++) {
                final String title = exhibits[i].getTitle();
                tabs.addTab(title == null || title.length() == 0 ? exhibits[i].getPageName() : title, exhibitPanes[i]);
            }
            exhibitView = tabs;
        }
        final boolean leftToRight = itemPage.getViewComponent().getComponentOrientation().isLeftToRight();
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftToRight ? itemPane : exhibitView,
                leftToRight ? exhibitView : itemPane);
        splitPane.setResizeWeight(getProportion());
        splitPane.setOpaque(false);
        // F8 moves the focus between the frame and the windows over it (FocusManager), not to the divider
        splitPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F8"), "none");
        final double proportion = leftToRight ? getProportion() : 1d - getProportion();
        SwingUtilities.invokeLater(new DividerLocationTask(splitPane, proportion));
        return new SplitCompositePart(this, itemPage, itemPane, exhibits, exhibitPanes, tabs, splitPane);
    }

    private JScrollPane createPane(final ExamPage page) {
        final JScrollPane pane = new JScrollPane(page.getViewComponent());
        pane.setName(page.getPageName());
        pane.setBorder(null);
        // the page container's background, in the look and feel's colours, shows through the panes
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        pane.getVerticalScrollBar().setName(page.getPageName());
        pane.getHorizontalScrollBar().setName(page.getPageName());
        pane.getVerticalScrollBar().addAdjustmentListener(new ScrollAdjustmentLogger());
        pane.getHorizontalScrollBar().addAdjustmentListener(new ScrollAdjustmentLogger());
        scrollPanes.add(pane);
        return pane;
    }

    @Override
    public void dispose() {
        if (splitPane != null) {
            splitPane.removeAll();
            splitPane = null;
        }
        scrollPanes.clear();
        loadedPanes.clear();
        enabled = false;
    }
}
