package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.FileCipher;
import vue.exam.core.persistence.TransactionLog2;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.providers.timing.TimingRecord;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalEntry.CompleteStatus;
import vue.exam.driver.persistence.LoadExam;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.controllers.ScannedResponseController;
import vue.exam.driver.ui.inputs.BooleanInput;

/**
 * The driver started again, as {@link StandaloneDeliveryInitializer#main} builds it, on the state file of a
 * delivery that crashed: it resumes at the item where the candidate was, with the answer given.
 */
public class DeliveryResumeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stateCutShortResumesAtTheItemWithItsAnswer() throws Exception {
		// Each test gets a new temporary folder, so the same file name never meets an earlier log.
		File state = new File(folder.getRoot(), "sample.state");
		// the content was ordered by the seed 3: Part 1 and its item Q1 come first
		new TransactionLog2(state).append(new LoadExam(3), System.currentTimeMillis());
		// onState starts on the existing log, which the driver replays.
		DeliveryController first = DriverStart.onState(state);
		assertEquals("Q1", first.getSequencer().getCurrentItem().getName());
		// the candidate chooses A, then B; the driver dies while B is written
		first.getTransactionalSystem().execute(new UpdateResponse(0, 1, new BooleanInput(true)));
		// The log's length with A written: the point the file is cut back to.
		long answered = state.length();
		first.getTransactionalSystem().execute(new UpdateResponse(0, 3, new BooleanInput(true)));
		// Suspending closes the log, so B's record is on disk before the cut.
		first.finish(DeliveryResult.SUSPENDED);
		RandomAccessFile file = new RandomAccessFile(state, "rw");
		// Twenty bytes of B's record are kept: a partly written record that the restart has to
		// drop, leaving A.
		file.setLength(answered + 20);
		file.close();

		Item item = DriverStart.onState(state).getSequencer().getCurrentItem();
		assertEquals("Q1", item.getName());
		// Only A is selected: the input at index 1 (A) is true, the one at index 3 (B) false.
		assertEquals("A", item.getResponseModels()[0].getResponse());
		assertTrue(((BooleanInput) ((InputComponent) item.getComponent().getContentComponents()[1]).getInputDescriptor()).getValue());
		assertFalse(((BooleanInput) ((InputComponent) item.getComponent().getContentComponents()[3]).getInputDescriptor()).getValue());
	}

	@Test
	public void itemsSeenBeforeARestartStaySeen() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		new TransactionLog2(state).append(new LoadExam(3), System.currentTimeMillis());
		DeliveryController first = DriverStart.onState(state);
		// Q1, then two items of Part 2 seen and left unanswered
		first.processEvent(new AdvanceEvent());
		first.processEvent(new AdvanceEvent());
		first.finish(DeliveryResult.SUSPENDED);

		// Entry 0 is Q1; entries 1 and 2 are the two items advanced to, seen but left unanswered.
		ItemJournalEntry[] entries = DriverStart.onState(state).getSequencer().getJournal().getItemEntries();
		assertEquals(CompleteStatus.INCOMPLETE, entries[1].getCompleteStatus());
		assertEquals(CompleteStatus.INCOMPLETE, entries[2].getCompleteStatus());
	}

	@Test
	public void aRestartAfterTheExhibitsWereViewedAndLeftResumes() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		// the seed 1: Q4, an essay with an exhibit window, then Q10
		new TransactionLog2(state).append(new LoadExam(1), System.currentTimeMillis());
		DeliveryController first = DriverStart.onState(state);
		// the exhibit window opened, then Next closes it and moves on
		click("Exhibits");
		click("Next");
		// Up to 10 seconds for Q4 to be left and the system to finish its work.
		for (int i = 0; i < 100 && ("Q4".equals(first.getSequencer().getCurrentItem().getName()) || first.isSystemBusy()); i++) {
			Thread.sleep(100);
		}
		// the window's events handled too
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals("Q10", first.getSequencer().getCurrentItem().getName());
		first.finish(DeliveryResult.SUSPENDED);

		// The restart resumes at Q10, not at Q4 with its exhibit window.
		assertEquals("Q10", DriverStart.onState(state).getSequencer().getCurrentItem().getName());
	}

	@Test
	public void aRestartOnAnEndedExamKeepsThePartsTimes() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		// the seed 1: the timed Part 2 comes first; a move, then the exam ended
		new TransactionLog2(state).append(new LoadExam(1), System.currentTimeMillis());
		DeliveryController first = DriverStart.onState(state);
		first.processEvent(new AdvanceEvent());
		first.endAssessment();
		// The part's times as the ended first driver holds them.
		TimingRecord part = partTimes(first);
		// The pause makes a restart that stamped the times anew give different values.
		Thread.sleep(50);

		TimingRecord again = partTimes(DriverStart.onState(state));
		assertEquals(part.getStartTime(), again.getStartTime());
		assertEquals(part.getEndTime(), again.getEndTime());
	}

	@Test
	public void aScannedPageRestoredByARestartHasTheThumbnailTheTrayShows() throws Exception {
		// after a restart Q10's page is in the result directory alone, and is imported into the temporary folder
		File results = folder.newFolder("results"), temp = folder.newFolder("temp");
		// A blank 124 × 175 page in the result directory only, with no thumbnail beside it.
		ImageIO.write(new BufferedImage(124, 175, BufferedImage.TYPE_INT_RGB), "png", new File(results, "Q10_page-1.png"));
		// A cipher whose isReady answers true, other boolean methods false, and everything else
		// null.
		FileCipher plain = (FileCipher) Proxy.newProxyInstance(FileCipher.class.getClassLoader(), new Class<?>[] { FileCipher.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? "isReady".equals(method.getName()) : null);
		// Every call on this resource container returns null.
		ResourceContainer resources = (ResourceContainer) Proxy.newProxyInstance(ResourceContainer.class.getClassLoader(),
				new Class<?>[] { ResourceContainer.class }, (proxy, method, args) -> null);

		ScannedResponseController.ensureImported(temp, "Q10_page-1.png", results, plain, resources);
		// the name ScannedResponseComponent loads the page's thumbnail by
		assertTrue(new File(temp, "Q10_page-1_thumb.png").isFile());
	}

	private static TimingRecord partTimes(DeliveryController driver) {
		// The root context's first timing record: the part timed first.
		return driver.getAssessment().getRootContext().getProvider(TimingProvider.class).getTimingRecords().get(0);
	}

	/** Clicks the button of the text in the newest frame shown (the frames of the class's earlier tests stay open). */
	private static void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Frame[] frames = Frame.getFrames();
			// Newest frame first; a button counts only in a visible frame.
			for (int i = frames.length - 1; i >= 0; i--) {
				AbstractButton button = find(frames[i], text);
				if (button != null && frames[i].isVisible()) {
					button.doClick();
					return;
				}
			}
			// Thrown on the event thread, it reaches the test wrapped in an
			// InvocationTargetException.
			throw new AssertionError("no button " + text);
		});
	}

	private static AbstractButton find(Component component, String text) {
		if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
			return (AbstractButton) component;
		}
		// A component that is not a container has no children, and the empty array ends the
		// recursion.
		for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
			AbstractButton found = find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
