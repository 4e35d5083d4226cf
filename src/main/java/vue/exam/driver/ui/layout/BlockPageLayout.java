package vue.exam.driver.ui.layout;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.Refreshable;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Lays out the content components of a page in blocks stacked from the top. Components that
 * flow (text, choices, ...) follow each other in one block; a component of fixed size stands in
 * a block of its own, which splits the flowing components around it into separate blocks. A
 * {@link Filler} below the last block takes the remaining height. The listeners are refreshed
 * once the layout is complete.
 */
public class BlockPageLayout implements LayoutRegistry {

    /**
     * Takes up the height left below the blocks of a page. It shows nothing and takes no input
     * (accommodations skip it).
     */
    public static final class Filler extends JComponent {

        static final long serialVersionUID = 4130713893569612096L;

        public Filler() {
            setOpaque(false);
            setFocusable(false);
            setMinimumSize(new Dimension(0, 0));
            setPreferredSize(new Dimension(0, 0));
            setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        }
    }

    private final LookAndFeelController lookAndFeelController;

    private final List<Refreshable> listeners = new CopyOnWriteArrayList<Refreshable>();

    private String pageName = "page";

    /**
     * @param lookAndFeelController the look and feel of the blocks, may be null
     */
    public BlockPageLayout(final LookAndFeelController lookAndFeelController) {
        this.lookAndFeelController = lookAndFeelController;
    }

    @Override
    public void addListener(final Refreshable listener) {
        Validator.notNull("listener", listener);
        listeners.add(listener);
    }

    /**
     * Names the blocks after the root node's content name.
     */
    @Override
    public void configure(final ContentNode rootNode) {
        Validator.notNull("rootNode", rootNode);
        final String name = rootNode.getContentName();
        pageName = name == null ? "page" : name;
        listeners.clear();
    }

    /**
     * Lays out the components in blocks.
     *
     * @param tree the content components of the page, in page order
     * @param switchUI true to lay the page out right to left
     * @return the page block: the blocks from the top, then a filler
     */
    @Override
    public LayoutBlock layout(final ContentComponent[] tree, final boolean switchUI) {
        Validator.notNull("tree", tree);
        final List<List<ContentComponent>> blocks = split(tree);
        final DefaultBlockView page = new DefaultBlockView(new ArrayList<ComponentVisitor>(), lookAndFeelController,
                pageName);
        page.setLayout(new BoxLayout(page, BoxLayout.Y_AXIS));
        page.setOpaque(false);
        int index = 0;
        for (final List<ContentComponent> block : blocks) {
            final List<ComponentVisitor> visitors = new ArrayList<ComponentVisitor>();
            for (final ContentComponent component : block) {
                if (component instanceof ComponentVisitor) {
                    visitors.add((ComponentVisitor) component);
                }
            }
            final DefaultBlockView view = new DefaultBlockView(visitors, lookAndFeelController,
                    pageName + '.' + index++);
            view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
            view.setOpaque(false);
            view.setAlignmentX(Component.LEFT_ALIGNMENT);
            for (final ContentComponent component : block) {
                final JComponent swing = component.getComponent();
                swing.setAlignmentX(Component.LEFT_ALIGNMENT);
                view.add(swing);
            }
            page.add(view);
        }
        final Filler filler = new Filler();
        filler.setAlignmentX(Component.LEFT_ALIGNMENT);
        page.add(filler);
        page.applyComponentOrientation(switchUI ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT);
        return page;
    }

    /**
     * Shows a component of a given size (the WIDTH and HEIGHT of its node): it keeps that size times the zoom and
     * scrolls inside ({@link FixedSizeBlockView}).
     *
     * @param node the component's node
     * @param component the component
     * @param lookAndFeelController gives the zoom
     * @return the sized view of the component
     */
    public static JComponent fixedSize(final ContentNode node, final JComponent component,
            final LookAndFeelController lookAndFeelController) {
        final DefaultBlockView view = new DefaultBlockView(Collections.<ComponentVisitor>emptyList(),
                lookAndFeelController, node.getName());
        view.setLayout(new BorderLayout());
        view.add(component);
        return new FixedSizeBlockView(node, view, lookAndFeelController);
    }

    /**
     * Splits the components of a page into blocks: a fixed-size component alone, the flowing
     * components between two fixed-size ones together.
     *
     * @param tree the components, in page order
     * @return the blocks, in page order, none empty
     */
    static List<List<ContentComponent>> split(final ContentComponent[] tree) {
        final List<List<ContentComponent>> blocks = new ArrayList<List<ContentComponent>>();
        List<ContentComponent> flowing = null;
        for (final ContentComponent component : tree) {
            if (component == null) {
                continue;
            }
            if (component.isFixedSize()) {
                flowing = null;
                final List<ContentComponent> alone = new ArrayList<ContentComponent>(1);
                alone.add(component);
                blocks.add(alone);
            } else {
                if (flowing == null) {
                    flowing = new ArrayList<ContentComponent>();
                    blocks.add(flowing);
                }
                flowing.add(component);
            }
        }
        return blocks;
    }

    /**
     * Refreshes the listeners added since the page was configured.
     */
    @Override
    public void layoutComplete() {
        for (final Refreshable listener : listeners) {
            listener.refresh();
        }
    }
}
