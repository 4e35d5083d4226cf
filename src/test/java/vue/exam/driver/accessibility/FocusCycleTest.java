package vue.exam.driver.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.ui.frame.PageContainer;
import vue.exam.driver.ui.frame.component.FocusableComponent;

/**
 * The focus cycles through the frame components in their list order, both ways, skipping the disabled and hidden
 * ones; in the driver's frame the cycle starts at the item's page and goes through every control that can take the
 * focus.
 */
public class FocusCycleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** @return the component as the focus cycle takes it */
	static FocusableComponent focusable(final JComponent component) {
		return new FocusableComponent() {
			@Override
			public void setMessagePump(MessagePump messagePump) {
			}

			@Override
			public JComponent getFocusComponent() {
				return component;
			}

			@Override
			public void registerKeyStroke(Set<KeyStroke> keyMap) {
			}
		};
	}

	private static ListFocusTraversalPolicy policy(JComponent... components) {
		List<FocusableComponent> list = new ArrayList<FocusableComponent>();
		for (JComponent component : components) {
			list.add(focusable(component));
		}
		return new ListFocusTraversalPolicy(list);
	}

	@Test
	public void theFocusCyclesInListOrderBothWays() {
		JButton a = new JButton("a"), b = new JButton("b"), c = new JButton("c");
		ListFocusTraversalPolicy policy = policy(a, b, c);

		assertSame(b, policy.getComponentAfter(null, a));
		assertSame(c, policy.getComponentAfter(null, b));
		assertSame(a, policy.getComponentAfter(null, c));
		assertSame(c, policy.getComponentBefore(null, a));
		assertSame(a, policy.getComponentBefore(null, b));
		assertSame(a, policy.getFirstComponent(null));
		assertSame(c, policy.getLastComponent(null));
		assertNull(policy.getComponentAfter(null, new JButton("stranger")));
	}

	@Test
	public void disabledAndHiddenComponentsAreSkipped() {
		JButton a = new JButton("a"), b = new JButton("b"), c = new JButton("c"), d = new JButton("d");
		b.setEnabled(false);
		c.setVisible(false);
		ListFocusTraversalPolicy policy = policy(a, b, c, d);

		assertSame(d, policy.getComponentAfter(null, a));
		assertSame(a, policy.getComponentBefore(null, d));
	}

	@Test
	public void anInsertedComponentTakesItsPlaceInTheCycle() {
		JButton a = new JButton("a"), c = new JButton("c"), inserted = new JButton("b");
		ListFocusTraversalPolicy policy = policy(a, c);

		policy.insertAfter(focusable(a), inserted);

		assertSame(inserted, policy.getComponentAfter(null, a));
		assertSame(c, policy.getComponentAfter(null, inserted));
	}

	@Test
	public void tabGoesFromThePageThroughEveryControlOfTheFrameAndBack() throws Exception {
		System.setProperty("vue.exam.accessibility", "true");
		try {
			// the seed 1 begins with Q4, whose page holds no combo box
			var initializer = new StandaloneDeliveryInitializer(new String[] { "-seed=1",
					"-state=" + new File(folder.getRoot(), "f.state"), "-result=" + new File(folder.getRoot(), "f.result"),
					"examples/sample-exam.xml" }) {
				JFrame frame() {
					return (JFrame) context.getBean(BeanType.DELIVERY_FRAME.getName());
				}
			};
			DeliveryController driver = DriverStart.start(initializer, -1);
			JFrame frame = initializer.frame();
			FocusTraversalPolicy policy = frame.getFocusTraversalPolicy();
			Component page = policy.getFirstComponent(frame);
			assertTrue(page instanceof PageContainer);

			// from the page Tab goes to the frame's first control; each stop (the page's controls by the page's own
			// policy) can take the focus, so Tab does not stop short, and the cycle comes back to that control
			Component first = policy.getComponentAfter(frame, page);
			List<Component> stops = new ArrayList<Component>();
			Component stop = first;
			do {
				Container root = stop.getFocusCycleRootAncestor();
				stop = root.getFocusTraversalPolicy().getComponentAfter(root, stop);
				assertTrue(stop + " cannot take the focus", stop.isFocusable());
				stops.add(stop);
			} while (stop != first && stops.size() < 100);
			assertSame(first, stop);
			// the zoom and colour boxes and the item's controls on the page are among the stops
			assertEquals(2, stops.stream().filter(c -> c instanceof JComboBox).count());
			assertTrue(stops.stream().anyMatch(c -> page != c && ((Container) page).isAncestorOf(c)));
			frame.dispose();
		} finally {
			System.clearProperty("vue.exam.accessibility");
		}
	}
}
