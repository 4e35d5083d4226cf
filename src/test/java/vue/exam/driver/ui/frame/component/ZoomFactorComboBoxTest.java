package vue.exam.driver.ui.frame.component;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.persistence.TransactionLog2;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.persistence.ChangeZoomFactor;
import vue.exam.driver.persistence.LookAndFeelChangeHandler;
import vue.exam.driver.ui.controller.DefaultLookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * The frame's zoom box journals a zoom the candidate chooses; after a restart it shows the zoom replayed from
 * the journal without journaling it again.
 */
public class ZoomFactorComboBoxTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ZoomFactor normal = new ZoomFactor("100%", 1.0);
	private final ZoomFactor large = new ZoomFactor("150%", 1.5);

	/** How often a box set the user interface busy while it applied a zoom. */
	private int applied;

	/** A delivery's zoom box over its own look and feel and the journal of the state file. */
	private ZoomFactorComboBox box(final File state, final TransactionalSystem[] system) {
		// A minimal resource set: one normal font in the look and feel's category.
		final String xml = "<resources><category name='" + DefaultLookAndFeelController.CATEGORY
				+ "'><font name='normal' family='Dialog' size='12'/></category></resources>";
		final DefaultLookAndFeelController lookAndFeel = new DefaultLookAndFeelController(new ResourceProviderAdaptor(
				new XMLResourceProvider(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true)));
		lookAndFeel.setZoomFactors(new ZoomFactor[] { normal, large });
		// Each box gets a new system over the same state file, so a later box reads what an
		// earlier one journaled.
		system[0] = new TransactionalSystem(new TransactionLog2(state));
		system[0].registerHandler(ChangeZoomFactor.class, new LookAndFeelChangeHandler(lookAndFeel));
		// Counts the setEnabled calls in applied; every other call answers null.
		final UserInterfaceController ui = (UserInterfaceController) Proxy.newProxyInstance(
				UserInterfaceController.class.getClassLoader(), new Class<?>[] { UserInterfaceController.class },
				(proxy, method, args) -> method.getName().equals("setEnabled") ? applied++ : null);
		final ZoomFactorComboBox box = new ZoomFactorComboBox(action -> { }, system[0], lookAndFeel, null, null, ui);
		box.getComboBox().setEnabled(true); // an item is on screen
		return box;
	}

	@Test
	public void aChosenZoomIsJournaledAndAReplayedOneOnlyShown() throws Exception {
		final File state = new File(folder.getRoot(), "delivery.state");
		final TransactionalSystem[] system = new TransactionalSystem[1];
		final ZoomFactorComboBox first = box(state, system);
		// Choosing a zoom on the event thread applies it once.
		SwingUtilities.invokeAndWait(() -> first.getComboBox().setSelectedItem(large));
		assertEquals(1, applied);

		// the driver restarts: the frame's box is made before the journal is replayed
		final ZoomFactorComboBox restarted = box(state, system);
		// Before the replay, the new box still shows the first zoom.
		assertEquals(normal, restarted.getComboBox().getSelectedItem());
		// Exactly one change, the chosen zoom, is in the journal.
		assertEquals(1, system[0].replay());
		restarted.refreshUi();
		// Returns only after the events refreshUi queued have run.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(large, restarted.getComboBox().getSelectedItem());
		assertEquals("the replayed zoom is not applied again", 1, applied);

		// A third system over the file: its replay counts only what is journaled so far.
		box(state, system);
		assertEquals("showing the replayed zoom journals nothing", 1, system[0].replay());
	}
}
