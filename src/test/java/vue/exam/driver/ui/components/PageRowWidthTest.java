/*
 * Checks how the page built by ItemComponentImpl sizes its content components. The page node lists
 * child nodes, and a stub factory turns each one into a proxy ContentComponent that wraps a real
 * Swing component. The test then sets the page's view to 800x600 and reads the bounds the layout
 * gave. One test pairs a fixed-width field with a field that stretches; the other gives a node a
 * width, a height and a 150% zoom. Layout is driven by hand, because the view is never shown in a
 * window.
 */
package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * An item's page stretches its components along their rows, except those of a fixed width.
 */
public class PageRowWidthTest {

	/**
	 * Builds a ContentComponent as a dynamic proxy that answers only two methods: getComponent
	 * returns the given Swing component and isFixedWidth returns the given flag. Every other
	 * method returns null, which fails with a NullPointerException if that method returns a
	 * primitive.
	 */
	private static ContentComponent component(final JComponent swing, final boolean fixedWidth) {
		return (ContentComponent) Proxy.newProxyInstance(ContentComponent.class.getClassLoader(),
				new Class<?>[] { ContentComponent.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getComponent")) {
							return swing;
						}
						return method.getName().equals("isFixedWidth") ? Boolean.valueOf(fixedWidth) : null;
					}
				});
	}

	/**
	 * Calls doLayout on the container and then recurses into each child container, parent before
	 * child. Each level is then laid out within the bounds its parent has just set, rather than
	 * with bounds that are stale or zero.
	 */
	private static void layOut(Container container) {
		container.doLayout();
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof Container) {
				layOut((Container) child);
			}
		}
	}

	@Test
	public void aFixedWidthFieldKeepsItsWidthWhileOthersFillTheRow() {
		final JTextField field = new JTextField(20);
		final JTextField stretched = new JTextField(20);
		final ContentNode page = new ContentNode(NodeType.PAGE, "page");
		page.setAttribute(AttributeKey.PAGE_COMPONENTS, new ContentNode[] {
				new ContentNode(NodeType.TEXT_FIELD, "field"), new ContentNode(NodeType.TEXT, "text") });
		ItemComponentImpl item = new ItemComponentImpl(page, new ContentComponentFactory() {
			@Override
			public ContentComponent createComponent(ContentNode node) {
				// The TEXT_FIELD node gets the fixed-width field and every other node gets the
				// stretching one. The factory's other two methods do nothing.
				return NodeType.TEXT_FIELD.equals(node.getType()) ? component(field, true) : component(stretched, false);
			}

			@Override
			public void clearComponents() {
			}

			@Override
			public void addComponent(ContentComponent contentComponent) {
			}
		});
		item.initialize();
		JComponent view = item.getViewComponent();
		view.setSize(800, 600);
		layOut(view);

		// The fixed field keeps its preferred width of 20 columns, while the other field takes the
		// whole 800-pixel row.
		assertEquals(field.getPreferredSize().width, field.getWidth());
		assertEquals(800, stretched.getWidth());
	}

	@Test
	public void aComponentOfAGivenSizeKeepsItTimesTheZoomAndScrollsInside() {
		final JPanel video = new JPanel();
		final ContentNode page = new ContentNode(NodeType.PAGE, "page");
		final ContentNode videoNode = new ContentNode(NodeType.VIDEO_RESPONSE_COMPONENT, "video");
		videoNode.setAttribute(AttributeKey.WIDTH, 320);
		videoNode.setAttribute(AttributeKey.HEIGHT, 240);
		page.setAttribute(AttributeKey.PAGE_COMPONENTS, new ContentNode[] { videoNode });
		ItemComponentImpl item = new ItemComponentImpl(page, new ContentComponentFactory() {
			@Override
			public ContentComponent createComponent(ContentNode node) {
				return component(video, false);
			}

			@Override
			public void clearComponents() {
			}

			@Override
			public void addComponent(ContentComponent contentComponent) {
			}
		});
		// Every method of this proxied controller returns the same 150% ZoomFactor.
		item.setLookAndFeel((LookAndFeelController) Proxy.newProxyInstance(LookAndFeelController.class.getClassLoader(),
				new Class<?>[] { LookAndFeelController.class }, (proxy, method, args) -> new ZoomFactor("150%", 1.5)));
		item.initialize();
		JComponent view = item.getViewComponent();
		view.setSize(800, 600);
		layOut(view);

		// The video panel sits inside a scroll pane whose size is the node's 320x240 times the 1.5
		// zoom: 320 × 1.5 = 480 and 240 × 1.5 = 360.
		JScrollPane pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, video);
		assertEquals(480, pane.getWidth());
		assertEquals(360, pane.getHeight());
	}
}
