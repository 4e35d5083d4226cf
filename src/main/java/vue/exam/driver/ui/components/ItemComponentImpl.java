package vue.exam.driver.ui.components;

import com.vue.exam.module.core.ui.components.SortableTableComponent;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.ContentView;
import vue.exam.driver.ui.components.documentsearch.PageSearchHandler;
import vue.exam.driver.ui.components.documentsearch.SearchResultHandler;
import vue.exam.driver.ui.components.documentsearch.TableSearchHandler;
import vue.exam.driver.ui.components.documentsearch.TextSearchHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.layout.BlockPageLayout;
import vue.exam.driver.ui.layout.LayoutRegistry;

/**
 * The page of a content node: its page components (the {@link AttributeKey#PAGE_COMPONENTS} of its
 * {@link AttributeKey#PAGE}, or of the node itself when it is a page) are created by a
 * {@link ContentComponentFactory} and stacked from top to bottom in page order; a component whose
 * layout block ({@link AttributeKey#PAGE_LAYOUT}) lists the component before it too shares its row
 * (a radio button and its label). The components are told that they are laid out when the page is
 * first shown.
 */
public class ItemComponentImpl implements ExamPage {

	private static final Category LOG = Logger.getLogger(ItemComponentImpl.class);

	private static final ContentComponent[] NONE = new ContentComponent[0];

	private final ContentNode node;
	private final ContentComponentFactory factory;
	private final JPanel view = new JPanel(new BorderLayout());
	private final JPanel rows = new JPanel();
	private ContentComponent[] components = NONE;
	private boolean initialized;
	private boolean released;
	private ContentView contentView;
	private LookAndFeelController lookAndFeel;
	private final LayoutRegistry displayListeners = new BlockPageLayout(null);

	/**
	 * @param node the content node shown by the page
	 * @param factory creates the content components
	 */
	public ItemComponentImpl(final ContentNode node, final ContentComponentFactory factory) {
		Validator.notNull("node", node);
		Validator.notNull("factory", factory);
		this.node = node;
		this.factory = factory;
		this.rows.setLayout(new BoxLayout(this.rows, BoxLayout.Y_AXIS));
		this.rows.setOpaque(false);
		this.view.add(this.rows, BorderLayout.NORTH);
		this.view.setOpaque(false);
	}

	@Override
	public void initialize() {
		assertNotReleased();
		if (initialized) {
			return;
		}
		final ContentNode page = findPage();
		final ContentNode[] nodes = page == null ? null : (ContentNode[]) page.getAttribute(AttributeKey.PAGE_COMPONENTS);
		final List<ContentComponent> created = new ArrayList<ContentComponent>();
		if (nodes != null) {
			displayListeners.configure(page);
			JPanel row = null;
			for (final ContentNode componentNode : nodes) {
				final ContentComponent component = factory.createComponent(componentNode);
				if (row == null || !sharesRow(componentNode, created.size())) {
					row = new JPanel();
					row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
					row.setOpaque(false);
					row.setAlignmentX(Component.LEFT_ALIGNMENT);
					rows.add(row);
				}
				created.add(component);
				JComponent swing = component.getComponent();
				final Object width = componentNode.getAttribute(AttributeKey.WIDTH);
				final Object height = componentNode.getAttribute(AttributeKey.HEIGHT);
				if (width instanceof Integer && height instanceof Integer && lookAndFeel != null) {
					// a component of a given size (a video) keeps that size times the zoom and scrolls inside
					swing = BlockPageLayout.fixedSize(componentNode, swing, lookAndFeel);
					swing.setMaximumSize(swing.getPreferredSize());
				}
				swing.setAlignmentY(Component.TOP_ALIGNMENT);
				if (component.isFixedWidth()) {
					// a fixed-width component (a text field of so many columns) is not stretched along its row
					swing.setMaximumSize(new Dimension(swing.getPreferredSize().width, swing.getMaximumSize().height));
				}
				row.add(swing);
				if (contentView != null && componentNode.getName() != null && componentNode.getName().length() > 0) {
					// the accommodations run on the clicks and display of the page's components
					final String[] classes = (String[]) componentNode.getAttribute(AttributeKey.CLASSES);
					contentView.addComponent(displayListeners, swing, componentNode.getName(),
							classes == null ? Collections.<String>emptyList() : Arrays.asList(classes));
				}
			}
		}
		final ContentNode layout = page == null ? null : (ContentNode) page.getAttribute(AttributeKey.PAGE_LAYOUT);
		final Object background = layout == null ? null : layout.getAttribute(AttributeKey.BACKGROUND_COLOR);
		if (background instanceof Color) {
			view.setOpaque(true);
			view.setBackground((Color) background);
		}
		components = created.toArray(new ContentComponent[created.size()]);
		initialized = true;
		view.addHierarchyListener(new LayoutNotifier());
		LOG.debug("page " + getPageName() + " shows " + components.length + " components");
	}

	/**
	 * Tells the components that they are laid out, once the page is first shown.
	 */
	private final class LayoutNotifier implements HierarchyListener, Runnable {

		@Override
		public void hierarchyChanged(final HierarchyEvent event) {
			if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && view.isShowing()) {
				view.removeHierarchyListener(this);
				SwingUtilities.invokeLater(this);
			}
		}

		@Override
		public void run() {
			if (released) {
				return;
			}
			for (final ContentComponent component : components) {
				component.layoutComplete();
			}
			displayListeners.layoutComplete();
		}
	}

	/**
	 * @return true if the layout block of the component at the index lists the component before it too
	 */
	private static boolean sharesRow(final ContentNode componentNode, final int index) {
		final Object block = componentNode.getAttribute(AttributeKey.PAGE_LAYOUT);
		final Object indexes = block instanceof ContentNode ? ((ContentNode) block).getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES) : null;
		return indexes instanceof Integer[] && Arrays.asList((Integer[]) indexes).contains(index - 1);
	}

	/**
	 * @param lookAndFeel gives the zoom of the components of a given size, may be null
	 */
	public void setLookAndFeel(final LookAndFeelController lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * @param contentView the view told of each page component (the accommodations), may be null
	 */
	public void setContentView(final ContentView contentView) {
		this.contentView = contentView;
	}

	private ContentNode findPage() {
		if (NodeType.PAGE.equals(node.getType())) {
			return node;
		}
		final Object page = node.getAttribute(AttributeKey.PAGE);
		if (page instanceof ContentNode) {
			return (ContentNode) page;
		}
		return node.getAttribute(AttributeKey.PAGE_COMPONENTS) != null ? node : null;
	}

	private void assertNotReleased() {
		if (released) {
			throw new IllegalStateException("The page " + getPageName() + " is released");
		}
	}

	@Override
	public ContentNode getContentNode() {
		return node;
	}

	@Override
	public ContentComponent[] getContentComponents() {
		return components.clone();
	}

	/**
	 * @return the view of the page, initializing the page first if needed
	 */
	@Override
	public JComponent getViewComponent() {
		if (!initialized && !released) {
			initialize();
		}
		return view;
	}

	@Override
	public String getTitle() {
		final Object title = node.getAttribute(AttributeKey.TITLE);
		return title == null ? "" : title.toString();
	}

	@Override
	public String getPageName() {
		return node.getContentName();
	}

	@Override
	public SearchResultHandler getLabel() {
		final List<SearchResultHandler> parts = new ArrayList<SearchResultHandler>();
		for (final ContentComponent component : components) {
			if (component instanceof StyledTextComponent) {
				parts.add(new TextSearchHandler((StyledTextComponent) component));
			} else if (component.getComponent() instanceof SortableTableComponent.ComponentPanel) {
				parts.add(new TableSearchHandler((SortableTableComponent.ComponentPanel) component.getComponent()));
			}
		}
		return new PageSearchHandler(getPageName(), parts);
	}

	@Override
	public boolean isComplete() {
		for (final ContentComponent component : components) {
			if (!component.isCompletelyViewed() || !component.isExhibitsViewedCompletely()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hasOverflow() {
		final Dimension preferred = view.getPreferredSize();
		final Component parent = view.getParent();
		final Rectangle visible = parent instanceof JViewport ? ((JViewport) parent).getViewRect() : view.getVisibleRect();
		return preferred.width > visible.width || preferred.height > visible.height;
	}

	@Override
	public void pause() {
		for (final ContentComponent component : components) {
			component.interrupt();
		}
	}

	@Override
	public void prepareForPrinting() {
		initialize();
		view.setSize(view.getPreferredSize());
		view.doLayout();
		view.validate();
	}

	@Override
	public void release() {
		if (released) {
			return;
		}
		released = true;
		for (final ContentComponent component : components) {
			try {
				component.release();
			} catch (final IllegalStateException e) {
				LOG.debug("component of page " + getPageName() + " was released already", e);
			}
		}
		rows.removeAll();
		view.removeAll();
		components = NONE;
	}

	@Override
	public void apply(final ChangeVisitor change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void apply(final ColorSchemeWrapper change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void apply(final DocumentFont change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void apply(final ColorChange change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void apply(final ChoiceOption change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void apply(final MediaHolder change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void apply(final FlagOption change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void apply(final PanelStyle change) {
		for (final ContentComponent component : components) {
			component.apply(change);
		}
	}

	@Override
	public void revert(final ChangeVisitor change) {
		for (final ContentComponent component : components) {
			component.revert(change);
		}
	}
}
