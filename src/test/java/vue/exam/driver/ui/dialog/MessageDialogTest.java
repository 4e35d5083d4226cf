/*
 * Checks message dialogs in four ways: the id lookup of DialogButton, a dialog built directly with
 * two option buttons, the rollover colour a dialog gives its option, and the factory's simple
 * dialog awaited with showAndWait. Through assumeFalse, the three Swing tests are skipped when no
 * display is available. Option buttons are plain JButtons whose text and action command are the
 * button's id. find looks them up by that command through the container tree.
 */
package vue.exam.driver.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.TemplateComponentFactory;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * Message dialogs answer the option button the candidate pressed.
 */
public class MessageDialogTest {

	@Test
	public void buttonsAreFoundByTheirIdIgnoringCase() {
		// The lookup ignores case and surrounding blanks; an unknown id and null both give null
		// rather than throwing.
		assertSame(DialogButton.OK, DialogButton.buttonForId("ok"));
		assertSame(DialogButton.RESCAN, DialogButton.buttonForId(" Rescan "));
		assertNull(DialogButton.buttonForId("Maybe"));
		assertNull(DialogButton.buttonForId(null));
	}

	@Test
	public void pressingAnOptionRecordsItAndHidesTheDialog() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final JButton yes = option(DialogButton.YES);
		final JButton no = option(DialogButton.NO);
		final MessageDialog[] dialog = new MessageDialog[1];
		// The dialog is built, shown and clicked on the event dispatch thread. Pressing NO must
		// record NO as the selection and also hide the dialog.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				dialog[0] = new MessageDialog(null, null, "Question", "Go on?", null, new AbstractButton[] {yes, no},
						yes, null, false, false);
				dialog[0].setVisible(true);
				no.doClick();
			}
		});
		assertSame(DialogButton.NO, dialog[0].getSelection());
		assertFalse(dialog[0].isVisible());
		dialog[0].dispose();
	}

	@Test
	public void anOptionShowsTheRolloverColourWhileTheMouseIsOverIt() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The proxy answers red to any getColor call and black to getForegroundColor; everything
		// else gets null.
		final LookAndFeelController lookAndFeel = (LookAndFeelController) Proxy.newProxyInstance(
				LookAndFeelController.class.getClassLoader(), new Class<?>[] {LookAndFeelController.class},
				(proxy, method, args) -> method.getName().equals("getColor") ? Color.RED
						: method.getName().equals("getForegroundColor") ? Color.BLACK : null);
		final JButton ok = option(DialogButton.OK);
		// The dialog is disposed straight away. The checks that follow rely on what its
		// construction set on the ok button staying in place after disposal.
		SwingUtilities.invokeAndWait(() -> new MessageDialog(lookAndFeel, null, "Note", "Done.", null,
				new AbstractButton[] {ok}, ok, null, false, false).dispose());
		// Mouse entry turns the text red, the colour getColor supplies; leaving restores black,
		// the foreground colour.
		ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertEquals(Color.RED, ok.getForeground());
		ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertEquals(Color.BLACK, ok.getForeground());
	}

	/**
	 * The timeout fails the test if showAndWait never returns, for instance when the timer finds
	 * no button to press.
	 */
	@Test(timeout = 20000)
	public void showAndWaitReturnsTheButtonPressed() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final MessageDialogFactoryImpl factory = new MessageDialogFactoryImpl(new DialogContext(null, NO_TEMPLATES, null),
				NO_RESOURCES);
		final DialogHost2 host = factory.createSimpleDialog(new Message("Scan", "Scan another page?"));
		// The Swing timer fires on the event dispatch thread every 300 ms until the dialog is
		// showing; it then stops itself and presses YES. Meanwhile showAndWait blocks the test
		// thread.
		final Timer press = new Timer(300, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (host.getDialog().isShowing()) {
					((Timer) e.getSource()).stop();
					find(host.getDialog().getContentPane(), DialogButton.YES.getId()).doClick();
				}
			}
		});
		press.start();
		assertSame(DialogButton.YES, host.showAndWait());
		assertFalse(host.getDialog().isVisible());
		host.getDialog().dispose();
	}

	/**
	 * Text and action command are both the id, matching what find searches for and what an empty
	 * resource container leaves as the label.
	 */
	private static JButton option(final DialogButton button) {
		final JButton option = new JButton(button.getId());
		option.setActionCommand(button.getId());
		return option;
	}

	/**
	 * Depth-first search that returns the first button with the command, or null if none matches.
	 */
	private static AbstractButton find(final Container container, final String command) {
		for (final Component component : container.getComponents()) {
			if (component instanceof AbstractButton && command.equals(((AbstractButton) component).getActionCommand())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				final AbstractButton found = find((Container) component, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Templates produce no container for any template type.
	 */
	private static final TemplateComponentFactory NO_TEMPLATES = new TemplateComponentFactory() {
		@Override
		public Container createComponent(final TemplateType template, final Object templateModel) {
			return null;
		}

		@Override
		public Container createComponent(final TemplateType template, final Object model,
				final Map<String, Object> resourceValues) {
			return null;
		}
	};

	/** Resources that hold nothing: the buttons keep their ids as labels. */
	private static final ResourceContainer NO_RESOURCES = (ResourceContainer) Proxy.newProxyInstance(
			MessageDialogTest.class.getClassLoader(), new Class<?>[] {ResourceContainer.class}, new InvocationHandler() {
				@Override
				public Object invoke(final Object proxy, final Method method, final Object[] args) {
					return null;
				}
			});
}
