package vue.exam.driver.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * What the driver announces is gathered by the message pump and, when flushed, put on the screen reader's label as
 * its accessible description, which the label reads out when it takes the focus.
 */
public class AnnouncementTest {

	/** Puts each message on the label as the announcer does, the focus coming from the owner. */
	private static MessageSink labelSink(final JLabel label, final JButton owner) {
		return new MessageSink() {
			@Override
			public void receive(String message) {
				new FocusRequestTask(owner, label, message, null).run();
			}
		};
	}

	@Test
	public void theGatheredMessageReachesTheLabelOnFlush() {
		JLabel label = new JLabel();
		MessagePump pump = new MessagePump(labelSink(label, new JButton()));

		pump.append("10 minutes ");
		pump.append("");
		pump.append("remaining");
		assertNull(label.getAccessibleContext().getAccessibleDescription());

		pump.flush();
		assertEquals("10 minutes remaining", label.getAccessibleContext().getAccessibleDescription());

		pump.append("Item 2");
		pump.flush();
		assertEquals("Item 2", label.getAccessibleContext().getAccessibleDescription());
	}

	@Test
	public void anEmptyFlushAnnouncesNothing() {
		final int[] received = { 0 };
		MessagePump pump = new MessagePump(new MessageSink() {
			@Override
			public void receive(String message) {
				received[0]++;
			}
		});

		pump.flush();
		pump.append("a");
		pump.flush();
		pump.flush();

		assertEquals(1, received[0]);
	}

	@Test
	public void withoutAFocusOwnerTheLabelIsLeftAlone() {
		JLabel label = new JLabel();

		new FocusRequestTask(null, label, "ignored", null).run();

		assertNull(label.getAccessibleContext().getAccessibleDescription());
	}

	@Test
	public void theDriversAnnouncerTakesAMessageWhileNoWindowHasTheFocus() throws Exception {
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		for (int i = 0; i < 50 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() != null; i++) {
			Thread.sleep(100);
		}
		new AccessibilityAnnouncer(new JFrame()).receive("10 minutes remaining");
	}
}
