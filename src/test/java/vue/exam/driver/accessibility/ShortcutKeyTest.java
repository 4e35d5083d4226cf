package vue.exam.driver.accessibility;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Test;

import vue.exam.driver.accessibility.actions.FocusTestDriverAction;
import vue.exam.driver.accessibility.actions.ShortcutAction;
import vue.exam.driver.accessibility.actions.UnavailableAction;
import vue.exam.driver.ui.frame.component.FocusableComponent;
import vue.exam.driver.ui.frame.component.PointSelectionListener;

/**
 * The shortcut keys are bound to the frame only with the accessibility switch on; in a modal window a shortcut
 * is unavailable; the test driver shortcut finds the first enabled control between the first and last component.
 */
public class ShortcutKeyTest {

	private static final String SWITCH = "vue.exam.accessibility";

	private final JFrame frame = new JFrame();

	@After
	public void release() {
		System.clearProperty(SWITCH);
		frame.dispose();
	}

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

	private FocusCycleConfigurer configurer(JComponent... components) {
		List<FocusableComponent> list = new ArrayList<FocusableComponent>();
		for (JComponent component : components) {
			list.add(focusable(component));
		}
		return new FocusCycleConfigurer(new PointSelectionListener(), new ListFocusTraversalPolicy(list), list.get(0),
				list.get(0), frame, list.get(list.size() - 1), new MessagePump(new AccessibilityAnnouncer(frame)), list);
	}

	@Test
	public void shortcutKeysAreBoundOnlyWithTheSwitchOnAndUnavailableInModalWindows() {
		ShortcutAction action = new FocusTestDriverAction(configurer(new JPanel(), new JButton(), new JPanel()));
		UnavailableAction unavailable = new UnavailableAction();
		ShortcutKeyRegistrar registrar = new ShortcutKeyRegistrar(Arrays.asList(action), action, new InputMapBinder(),
				new DefaultShortcutKeyBinder(unavailable));

		registrar.addAllShortcutKeys(frame, registrar.createBinder(Dialog.ModalityType.MODELESS));
		assertNull(frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(action.getKeystroke()));

		System.setProperty(SWITCH, "true");
		registrar.addAllShortcutKeys(frame, registrar.createBinder(Dialog.ModalityType.MODELESS));
		Object name = frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(action.getKeystroke());
		assertSame(action, frame.getRootPane().getActionMap().get(name));

		registrar.addAllShortcutKeys(frame, registrar.createBinder(Dialog.ModalityType.APPLICATION_MODAL));
		assertSame(unavailable, frame.getRootPane().getActionMap().get(name));
	}

	@Test
	public void theTestDriverShortcutFindsTheFirstEnabledControlBetweenTheFirstAndLast() {
		System.setProperty(SWITCH, "true");
		JButton disabled = new JButton(), enabled = new JButton(), last = new JButton();
		disabled.setEnabled(false);

		FocusCycleConfigurer configurer = configurer(new JPanel(), disabled, enabled, last);

		assertSame(enabled, configurer.findFirstEnabled());
		assertTrue(frame.isFocusCycleRoot());
		assertNull(configurer(new JPanel(), disabled, last).findFirstEnabled());
	}
}
