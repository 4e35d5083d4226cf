package vue.exam.driver.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
		// The policy uses only the focus component; the pump and key strokes are ignored here.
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

		// The container argument is null, so the order must come from the policy's own list alone.
		assertSame(b, policy.getComponentAfter(null, a));
		assertSame(c, policy.getComponentAfter(null, b));
		// The cycle wraps: after the last comes the first, and before the first comes the last.
		assertSame(a, policy.getComponentAfter(null, c));
		assertSame(c, policy.getComponentBefore(null, a));
		assertSame(a, policy.getComponentBefore(null, b));
		assertSame(a, policy.getFirstComponent(null));
		assertSame(c, policy.getLastComponent(null));
		// A component outside the list has no neighbour and gives null.
		assertNull(policy.getComponentAfter(null, new JButton("stranger")));
	}

	@Test
	public void disabledAndHiddenComponentsAreSkipped() {
		JButton a = new JButton("a"), b = new JButton("b"), c = new JButton("c"), d = new JButton("d");
		b.setEnabled(false);
		c.setVisible(false);
		ListFocusTraversalPolicy policy = policy(a, b, c, d);

		// b is disabled and c hidden, so both are passed over in either direction.
		assertSame(d, policy.getComponentAfter(null, a));
		assertSame(a, policy.getComponentBefore(null, d));
	}

	@Test
	public void anInsertedComponentTakesItsPlaceInTheCycle() {
		JButton a = new JButton("a"), c = new JButton("c"), inserted = new JButton("b");
		ListFocusTraversalPolicy policy = policy(a, c);

		// The policy gets a fresh wrapper of a, so it must find the place by the wrapped
		// component, not by the wrapper object.
		policy.insertAfter(focusable(a), inserted);

		assertSame(inserted, policy.getComponentAfter(null, a));
		assertSame(c, policy.getComponentAfter(null, inserted));
	}

	@Test
	public void tabGoesFromThePageThroughEveryControlOfTheFrameAndBack() throws Exception {
		// the seed 1 begins with Q4, whose page holds no combo box, and whose tools include the calculator
		JFrame frame = start("-seed=1");
		// The frame's cycle starts at the item's page.
		Component page = frame.getFocusTraversalPolicy().getFirstComponent(frame);
		List<Component> stops = walk(frame);
		// the zoom and colour boxes and the item's controls on the page are among the stops
		assertEquals(2, stops.stream().filter(c -> c instanceof JComboBox).count());
		// The page itself is excluded; at least one stop must lie inside it.
		assertTrue(stops.stream().anyMatch(c -> page != c && ((Container) page).isAncestorOf(c)));
		assertTrue(stops.stream().anyMatch(
				c -> c instanceof AbstractButton && "Calculator".equals(((AbstractButton) c).getText())));

		// Tab and Shift+Tab leave the essay without typing into it
		JTextComponent essay = (JTextComponent) stops.stream().filter(c -> c instanceof JTextComponent
				&& ((JTextComponent) c).isEditable() && page != c && ((Container) page).isAncestorOf(c)).findFirst().get();
		// Each row is pressed together: Tab, then Shift+Tab.
		for (int[] keys : new int[][] { { KeyEvent.VK_TAB }, { KeyEvent.VK_SHIFT, KeyEvent.VK_TAB } }) {
			// The focus is asked for on the event thread and then awaited, because focus changes
			// arrive later.
			SwingUtilities.invokeAndWait(() -> essay.requestFocusInWindow());
			ShortcutKeyTest.awaitFocus(c -> c == essay);
			ShortcutKeyTest.press(keys);
			ShortcutKeyTest.awaitFocus(c -> c != essay);
		}
		// Neither key typed a tab character into the essay.
		assertFalse(essay.getText().contains("\t"));
		frame.dispose();
	}

	@Test
	public void tabReachesTheMarkForReviewBoxAfterTheChoices() throws Exception {
		// the seed 3 begins with Q1: its choices, then its Mark for review box
		JFrame frame = start("-seed=3");
		// walk holds all the assertions for this item.
		walk(frame);
		frame.dispose();
	}

	@Test
	public void tabAndShiftTabLeaveTheChoicesOfAMultipleResponseItem() throws Exception {
		// the seed 12 begins with Q2: its choices are one stop, Tab leaves them forward and Shift+Tab backward
		JFrame frame = start("-seed=12");
		FocusTraversalPolicy policy = frame.getFocusTraversalPolicy();
		Component page = policy.getFirstComponent(frame);
		// The first usable control inside the page is its first choice.
		Component choice = controls((Container) page, new ArrayList<Component>()).get(0);
		// The choices count as one stop with the page, so leaving them lands where leaving the
		// page would.
		Component before = policy.getComponentBefore(frame, page), after = policy.getComponentAfter(frame, page);
		for (Object[] keys : new Object[][] { { new int[] { KeyEvent.VK_TAB }, after },
				{ new int[] { KeyEvent.VK_SHIFT, KeyEvent.VK_TAB }, before } }) {
			SwingUtilities.invokeAndWait(() -> choice.requestFocusInWindow());
			ShortcutKeyTest.awaitFocus(c -> c == choice);
			ShortcutKeyTest.press((int[]) keys[0]);
			ShortcutKeyTest.awaitFocus(c -> c == keys[1]);
		}
		frame.dispose();
	}

	@After
	public void switchOff() {
		// The switch is a JVM-wide property; clearing it keeps later tests from starting with
		// accessibility on.
		System.clearProperty("vue.exam.accessibility");
	}

	/** @return the frame of the driver started on the sample exam, with the options, with accessibility on */
	private JFrame start(String option) throws Exception {
		System.setProperty("vue.exam.accessibility", "true");
		// State and result files go in the temporary folder, so each start is fresh and leaves
		// nothing behind.
		var initializer = new StandaloneDeliveryInitializer(new String[] { option,
				"-state=" + new File(folder.getRoot(), "f.state"), "-result=" + new File(folder.getRoot(), "f.result"),
				"examples/sample-exam.xml" }) {
			// The subclass reads the initializer's context to fetch the delivery frame bean.
			JFrame frame() {
				return (JFrame) context.getBean(BeanType.DELIVERY_FRAME.getName());
			}
		};
		DriverStart.start(initializer, -1);
		return initializer.frame();
	}

	/**
	 * Walks the frame's focus cycle from the page: Tab goes to the frame's first control; each stop (the page's controls
	 * by the page's own policy) can take the focus and shows something, so that Tab does not stop short nor on nothing;
	 * every control that can take the focus is a stop, and the cycle comes back to that control.
	 *
	 * @return the stops
	 */
	private static List<Component> walk(JFrame frame) throws Exception {
		FocusTraversalPolicy policy = frame.getFocusTraversalPolicy();
		Component page = policy.getFirstComponent(frame);
		assertTrue(page instanceof PageContainer);
		// The walk starts at the control after the page and must return to it.
		Component first = policy.getComponentAfter(frame, page);
		List<Component> stops = new ArrayList<Component>();
		Component stop = first;
		do {
			// Each step asks the policy of the stop's own cycle root, so the page's controls
			// follow the page's policy and leaving the page goes back to the frame's.
			Container root = stop.getFocusCycleRootAncestor();
			stop = root.getFocusTraversalPolicy().getComponentAfter(root, stop);
			assertTrue(stop + " cannot take the focus", stop.isFocusable());
			assertTrue(stop + " shows nothing", shows(stop));
			stops.add(stop);
		} while (stop != first && stops.size() < 100);
		assertSame(first, stop);
		for (Component control : controls(frame.getContentPane(), new ArrayList<Component>())) {
			assertTrue(control + " is no stop", stops.contains(control));
		}
		return stops;
	}

	/** @return whether the component paints anything */
	private static boolean shows(Component component) throws Exception {
		// A BufferedImage cannot be 0 wide or high, so an unsized component gets a 1×1 image.
		BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
				BufferedImage.TYPE_INT_ARGB);
		// Painting is done on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D graphics = image.createGraphics();
			component.paint(graphics);
			graphics.dispose();
		});
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		// The ARGB image starts fully transparent, so any pixel with non-zero alpha was painted.
		return Arrays.stream(pixels).anyMatch(pixel -> pixel >>> 24 != 0);
	}

	/** @return the controls in the container that the candidate can use: shown, enabled (in an enabled panel), focusable */
	private static List<Component> controls(Container container, List<Component> controls) {
		for (Component c : container.getComponents()) {
			// && binds tighter than ||, so isEditable applies only to text components; only the
			// direct parent's enabled state is checked.
			if ((c instanceof AbstractButton || c instanceof JComboBox || c instanceof JTextComponent
					&& ((JTextComponent) c).isEditable()) && c.isShowing() && c.isEnabled() && container.isEnabled()
					&& c.isFocusable()) {
				controls.add(c);
			} else if (c instanceof Container) {
				controls((Container) c, controls);
			}
		}
		return controls;
	}
}
