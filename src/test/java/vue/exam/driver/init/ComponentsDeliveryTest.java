/*
 * Delivers the components example once for the whole class, then inspects what was kept. For each
 * of the first four items, setup records the item's page components, its first controller and its
 * first response model by item name. It clicks one of the item's button options on the Swing
 * thread and advances, waiting for the current item to change. After the fourth item it ends the
 * assessment, checks that the driver did not fail, and loads the result file. Each test then reads
 * either the recorded maps or the loaded result.
 */
package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.xfile.ExchangeFileRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.control.items.FreeformResponse;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.result.ExamResultFileLoader;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.CandidatePhotoComponent;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ResponseButtonComponent;
import vue.exam.driver.ui.components.ScoreGraphComponent;
import vue.exam.driver.ui.components.SpreadsheetMaterialComponent;
import vue.exam.driver.ui.controllers.UnsupportedWebController;

/**
 * The components example (examples/components-exam.xml) delivered with the sample profile as
 * {@link StandaloneDeliveryInitializer#main} builds it: each page component of its items is the bean of its node
 * type, the web response item gets its unsupported controller, and the exam's constant and cloned variables land in
 * the result's Evaluation table.
 */
public class ComponentsDeliveryTest {

	/**
	 * A class rule, because the single delivery in deliver writes its state and result files here
	 * for all the tests.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/** The page components, controllers and response models of the items delivered, by name, while shown. */
	private static final Map<String, ContentComponent[]> items = new HashMap<String, ContentComponent[]>();
	/**
	 * Maps each item name to a pair: the first controller at index 0, the first response model at
	 * index 1.
	 */
	private static final Map<String, Object[]> controllers = new HashMap<String, Object[]>();
	private static ExamResultFile result;

	@BeforeClass
	public static void deliver() throws Exception {
		File files = folder.newFolder();
		File resultFile = new File(files, "exam.result");
		DeliveryController driver = DriverStart.start("-state=" + new File(files, "exam.state"),
				"-result=" + resultFile, "-seed=1",
				"-profile=examples/profiles/candidates.xml;sample", "examples/components-exam.xml");
		// The loop ends once four distinct item names are recorded; the fourth item is recorded
		// but not advanced from.
		for (Item item = driver.getSequencer().getCurrentItem(); items.size() < 4; item = driver.getSequencer().getCurrentItem()) {
			items.put(item.getName(), item.getComponent().getContentComponents());
			controllers.put(item.getName(), new Object[] { item.getControllers()[0], item.getResponseModels()[0] });
			// the second option: C1's Jupiter button, C2's Mars; C4's only option
			List<ContentComponent> options = new ArrayList<ContentComponent>();
			for (ContentComponent component : item.getComponent().getContentComponents()) {
				if (component.getComponent() instanceof AbstractButton) {
					options.add(component);
				}
			}
			if (!options.isEmpty()) {
				// Math.min(1, size − 1) takes index 1 when there are two or more buttons and index
				// 0 when there is one, as for C4.
				final AbstractButton chosen = (AbstractButton) options.get(Math.min(1, options.size() - 1)).getComponent();
				// The click runs on the Swing event thread, and invokeAndWait holds the test until
				// it is done.
				SwingUtilities.invokeAndWait(() -> chosen.doClick());
			}
			// No advance follows the fourth item; endAssessment closes the exam instead.
			if (items.size() < 4) {
				driver.processEvent(new AdvanceEvent());
				// The loop polls up to 100 times at 100 ms, about ten seconds, until the sequencer
				// shows a different item from the one just recorded.
				for (int wait = 0; wait < 100 && driver.getSequencer().getCurrentItem() == item; wait++) {
					Thread.sleep(100);
				}
			}
		}
		driver.endAssessment();
		assertFalse(driver.isFailed());
		result = new ExamResultFileLoader().load(resultFile);
	}

	@AfterClass
	public static void forget() {
		// Clearing the static maps releases the kept Swing components once the class is done.
		items.clear();
		controllers.clear();
	}

	/** The first component of the item's page of the given class. */
	private static <T> T component(String item, Class<T> type) {
		// The first component that is an instance of the class wins; a missing one fails with a
		// message naming the item and the class.
		for (ContentComponent component : items.get(item)) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
		}
		throw new AssertionError(item + " has no " + type.getSimpleName());
	}

	@Test
	public void theCandidatePhotoIsTheProfilesPhoto() {
		assertNotNull(((JLabel) component("C1", CandidatePhotoComponent.class).getComponent()).getIcon());
	}

	@Test
	public void aPushButtonChoosesItsOption() {
		// The lookup first asserts that C1's page has a button component; the result then records
		// B, the second option that setup clicked.
		component("C1", ResponseButtonComponent.class);
		assertEquals("B", result.getSection(ExamResultFile.RESPONSES_SECTION).getRecord("C1 response").getField("Response"));
	}

	@Test
	public void theSpreadsheetMaterialShowsItsSupportFileReadOnly() {
		// Row 1, column 0 holds Mars, and cell (1, 1) is not editable.
		JTable sheet = (JTable) component("C2", SpreadsheetMaterialComponent.class).getComponent();
		assertEquals("Mars", sheet.getValueAt(1, 0));
		assertFalse(sheet.isCellEditable(1, 1));
	}

	@Test
	public void theWebResponseItemHasTheUnsupportedController() {
		// Index 0 of the pair is the controller and index 1 the response model, as stored in
		// deliver.
		assertTrue(controllers.get("C3")[0] instanceof UnsupportedWebController);
		assertTrue(controllers.get("C3")[1] instanceof FreeformResponse);
	}

	@Test
	public void theScoreGraphIsBuiltForItsNode() {
		assertNotNull(component("C4", ScoreGraphComponent.class).getComponent());
	}

	@Test
	public void theConstantAndTheCloneLandInTheEvaluationTable() {
		// The first record of the Evaluation section holds both values; passMark reads 2 while
		// reported reads 2.0.
		ExchangeFileRecord exam = result.getSection("Evaluation").getRecord(0);
		assertEquals("2", exam.getField("passMark"));
		assertEquals("2.0", exam.getField("reported"));
	}
}
