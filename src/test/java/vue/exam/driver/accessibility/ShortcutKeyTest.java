/*
 * These tests cover the shortcut keys at three levels. A registrar binds actions into the root
 * pane's WHEN_IN_FOCUSED_WINDOW input and action maps. A FocusCycleConfigurer is built from a list
 * of wrapped components and searched directly. A full driver is started on the sample exam and
 * driven by real key presses from java.awt.Robot, polling the keyboard focus manager until the
 * focus lands where expected. The accessibility system property is process-wide state, so each
 * test sets it as needed and release clears it.
 */
package vue.exam.driver.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;

import vue.exam.driver.accessibility.actions.FocusTestDriverAction;
import vue.exam.driver.accessibility.actions.ShortcutAction;
import vue.exam.driver.accessibility.actions.UnavailableAction;
import vue.exam.driver.ui.frame.component.FocusableComponent;
import vue.exam.driver.ui.frame.PageContainer;
import vue.exam.driver.ui.frame.component.PointSelectionListener;
import vue.exam.driver.ui.frame.component.TimeRemainingLabel;

/**
 * The shortcut keys are bound to the frame only with the accessibility switch on; in a modal window a shortcut
 * is unavailable; the test driver shortcut finds the first enabled control between the first and last component;
 * in the driver's frame the keys move the focus to the time remaining, the responses and between the windows, and
 * Ctrl+H announces the focused control's context help.
 */
public class ShortcutKeyTest {

	/**
	 * Name of the system property that acts as the accessibility switch; tests set it to "true"
	 * and release clears it.
	 */
	private static final String SWITCH = "vue.exam.accessibility";

	/**
	 * A fresh frame per test, since JUnit builds a new instance for each test method; it receives
	 * the bindings and is handed to the configurer and the announcer.
	 */
	private final JFrame frame = new JFrame();

	/**
	 * Holds the state and result files of the driver started by the focus test; JUnit deletes it
	 * after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void release() {
		// Clearing the switch matters because the first test's opening assertion needs it unset,
		// and system properties outlive a single test.
		System.clearProperty(SWITCH);
		frame.dispose();
	}

	/**
	 * Wraps the components in order and builds a configurer over them. The first component is
	 * passed in both leading component positions and the last component in the position after the
	 * frame. At least one component is required, otherwise list.get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private FocusCycleConfigurer configurer(JComponent... components) {
		List<FocusableComponent> list = new ArrayList<FocusableComponent>();
		for (JComponent component : components) {
			list.add(FocusCycleTest.focusable(component));
		}
		return new FocusCycleConfigurer(new PointSelectionListener(), new ListFocusTraversalPolicy(list), list.get(0),
				list.get(0), frame, list.get(list.size() - 1), new MessagePump(new AccessibilityAnnouncer(frame)), list);
	}

	@Test
	public void shortcutKeysAreBoundOnlyWithTheSwitchOnAndUnavailableInModalWindows() {
		// A panel, a button and a panel: the button is the only control between the first and last
		// component.
		ShortcutAction action = new FocusTestDriverAction(configurer(new JPanel(), new JButton(), new JPanel()));
		UnavailableAction unavailable = new UnavailableAction();
		// The action is given both in the list of shortcuts and on its own, and the default binder
		// holds the unavailable action that replaces it in modal windows.
		ShortcutKeyRegistrar registrar = new ShortcutKeyRegistrar(Arrays.asList(action), action, new InputMapBinder(),
				new DefaultShortcutKeyBinder(unavailable));

		// With the switch unset, binding leaves no entry for the action's keystroke in the root
		// pane's input map.
		registrar.addAllShortcutKeys(frame, registrar.createBinder(Dialog.ModalityType.MODELESS));
		assertNull(frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(action.getKeystroke()));

		// The registrar was built while the switch was off, so the switch only takes effect when
		// the keys are bound.
		System.setProperty(SWITCH, "true");
		registrar.addAllShortcutKeys(frame, registrar.createBinder(Dialog.ModalityType.MODELESS));
		// The input map gives a name for the keystroke and the action map gives the action for
		// that name; the modal check reuses the same name.
		Object name = frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(action.getKeystroke());
		assertSame(action, frame.getRootPane().getActionMap().get(name));

		// Rebinding with an application-modal binder keeps the keystroke's name but maps it to the
		// unavailable action.
		registrar.addAllShortcutKeys(frame, registrar.createBinder(Dialog.ModalityType.APPLICATION_MODAL));
		assertSame(unavailable, frame.getRootPane().getActionMap().get(name));
	}

	@Test
	public void theTestDriverShortcutFindsTheFirstEnabledControlBetweenTheFirstAndLast() {
		System.setProperty(SWITCH, "true");
		JButton disabled = new JButton(), enabled = new JButton(), last = new JButton();
		disabled.setEnabled(false);

		// Order is panel, disabled, enabled, last. The panel is first and is skipped, the disabled
		// button is skipped, and the enabled button is returned.
		FocusCycleConfigurer configurer = configurer(new JPanel(), disabled, enabled, last);

		assertSame(enabled, configurer.findFirstEnabled());
		assertTrue(frame.isFocusCycleRoot());
		// Only a disabled button lies between the panel and the last button, so the result is null
		// even though the last button is enabled.
		assertNull(configurer(new JPanel(), disabled, last).findFirstEnabled());
	}

	@Test
	public void theKeysOfTheDriversFrameMoveTheFocus() throws Exception {
		// The switch must be on before the driver starts so that its frame gets the bindings.
		System.setProperty(SWITCH, "true");
		// the seed 1 begins with Q4: a timed essay with an exhibit window
		StandaloneDeliveryInitializer initializer = new StandaloneDeliveryInitializer(new String[] { "-seed=1",
				"-state=" + new File(folder.getRoot(), "k.state"), "-result=" + new File(folder.getRoot(), "k.result"),
				"examples/sample-exam.xml" });
		DeliveryController driver = DriverStart.start(initializer, -1);
		// Waiting for the page container confirms the driver's frame is shown and focused before
		// any key is sent; the frame is then taken from the focus owner's window.
		awaitFocus(c -> c instanceof PageContainer);
		Window driverFrame = SwingUtilities.getWindowAncestor(focusOwner());

		// Ctrl+T is pressed twice: the first press moves to the time remaining button and the
		// second returns to the page container.
		press(KeyEvent.VK_CONTROL, KeyEvent.VK_T);
		awaitFocus(c -> c instanceof TimeRemainingLabel.TimeRemainingButton);
		press(KeyEvent.VK_CONTROL, KeyEvent.VK_T);
		awaitFocus(c -> c instanceof PageContainer);
		press(KeyEvent.VK_CONTROL, KeyEvent.VK_R);
		awaitFocus(c -> c instanceof JTextComponent);
		// the essay's context help reaches the screen reader as the description of the announcer's label
		press(KeyEvent.VK_CONTROL, KeyEvent.VK_H);
		// Polls up to 100 times at 50 ms, about 5 seconds, for a label in the frame's layered pane
		// with an accessible description. If none appears, the announcer stays null and the
		// assertion below throws NullPointerException instead of failing cleanly.
		JLabel announcer = null;
		for (int i = 0; i < 100 && announcer == null; i++) {
			Thread.sleep(50);
			for (Component c : ((JFrame) driverFrame).getLayeredPane().getComponents()) {
				if (c instanceof JLabel && c.getAccessibleContext().getAccessibleDescription() != null) {
					announcer = (JLabel) c;
				}
			}
		}
		assertEquals("Essay answer. Type your answer; the buttons above edit it.",
				announcer.getAccessibleContext().getAccessibleDescription());
		// Ctrl+Q returns to the page container, and Ctrl+Shift+R reaches the text component again.
		press(KeyEvent.VK_CONTROL, KeyEvent.VK_Q);
		awaitFocus(c -> c instanceof PageContainer);
		press(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_R);
		awaitFocus(c -> c instanceof JTextComponent);

		// F8 from the exhibit window to the frame and back
		SwingUtilities.invokeAndWait(() -> exhibits((Container) driverFrame).doClick());
		awaitFocus(c -> SwingUtilities.getWindowAncestor(c) != driverFrame);
		press(KeyEvent.VK_TAB);
		// Each F8 moves the focus to the other window: first from the exhibit window to the frame,
		// then back.
		press(KeyEvent.VK_F8);
		awaitFocus(c -> SwingUtilities.getWindowAncestor(c) == driverFrame);
		press(KeyEvent.VK_F8);
		awaitFocus(c -> SwingUtilities.getWindowAncestor(c) != driverFrame);
		// The driver's own frame is disposed here; the test's frame is disposed by release.
		driverFrame.dispose();
	}

	/**
	 * Depth-first search for the first button whose text is "Exhibits", returning null if there is
	 * none. A button with other text is still searched as a container, since AbstractButton
	 * extends Container.
	 */
	private static AbstractButton exhibits(Container container) {
		for (Component c : container.getComponents()) {
			AbstractButton found = c instanceof AbstractButton && "Exhibits".equals(((AbstractButton) c).getText())
					? (AbstractButton) c : c instanceof Container ? exhibits((Container) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Component focusOwner() {
		// Null when no component of this application owns the focus, which awaitFocus checks
		// before testing its predicate.
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	}

	/** Presses the keys together (the last with the others held) and releases them. */
	static void press(int... keys) throws Exception {
		// A new Robot with a 20 ms delay between events. Keys are released in reverse order so
		// modifiers stay held until the main key is up: for Ctrl, Shift, R the release order is R,
		// Shift, Ctrl. waitForIdle waits until the event queue has processed the events.
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		for (int key : keys) {
			robot.keyPress(key);
		}
		for (int i = keys.length - 1; i >= 0; i--) {
			robot.keyRelease(keys[i]);
		}
		robot.waitForIdle();
	}

	/**
	 * Polls every 50 ms, at most 100 times, then asserts. The predicate only ever sees a non-null
	 * owner, and the failure message names whatever holds the focus.
	 */
	static void awaitFocus(Predicate<Component> where) throws Exception {
		for (int i = 0; i < 100 && (focusOwner() == null || !where.test(focusOwner())); i++) {
			Thread.sleep(50);
		}
		assertTrue("the focus is on " + focusOwner(), focusOwner() != null && where.test(focusOwner()));
	}
}
