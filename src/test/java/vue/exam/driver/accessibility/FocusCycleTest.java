package vue.exam.driver.accessibility;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.Test;

import vue.exam.driver.ui.frame.component.FocusableComponent;

/**
 * The focus cycles through the frame components in their list order, both ways, skipping the disabled and hidden
 * ones.
 */
public class FocusCycleTest {

	private static FocusableComponent focusable(final JComponent component) {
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
}
