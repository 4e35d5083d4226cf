/*
 * Tests a spreadsheet response model in two settings. First, DropDownItemFactory makes the model
 * from a node naming three response cells with a minimum of two, and the input state follows how
 * many cells the candidate response fills. Second, the driver runs the sample exam twice, each run
 * with its own folder and a vue.exam.tempdir property pointing into it. A cell typed on Q9 in the
 * first run must not show up in the second. The @After method clears that property so it does not
 * carry into other tests.
 */
package vue.exam.driver.control.items;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * A spreadsheet response, as its factory makes it, is answered once its least number of response cells is filled;
 * delivered (the sample's Q9), its sheet is the driver's own.
 */
public class SpreadsheetResponseStateTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void forgetTheTemporaryFolder()
	{
		System.clearProperty("vue.exam.tempdir");
	}

	@Test
	public void isSkippedIncompleteOrCompleteByTheCellsFilled()
	{
		ContentNode node = new ContentNode(NodeType.SPREADSHEET_RESPONSE_ITEM, "RESPONSE");
		node.setAttribute(AttributeKey.MIN_RESPONSES, 2);
		node.setAttribute(AttributeKey.SPREADSHEET_RESPONSES, new String[] { "B4", "C4", "D4" });
		ResponseModel response = new DropDownItemFactory(null).createResponseModel(node);
		// The maximum number of responses equals the count of named cells, three here.
		assertEquals("one response a named cell at most", 3, response.getMaxResponses());

		assertEquals(InputState.SKIPPED, response.getInputState());
		// Cells are written cell=value and joined by '*'; one filled cell of the two required
		// gives INCOMPLETE, two give COMPLETE.
		response.setCandidateResponse("B4=3");
		assertEquals(InputState.INCOMPLETE, response.getInputState());
		response.setCandidateResponse("B4=3*C4=5");
		assertEquals(InputState.COMPLETE, response.getInputState());
		assertEquals("B4=3*C4=5", response.getCandidateResponse());
		// an empty first cell keeps its place
		response.setCandidateResponse("*C4=5");
		assertEquals("*C4=5", response.getCandidateResponse());
	}

	@Test
	public void aSheetTypedInByOneDriverIsNotShownByAnotherWithItsOwnTemporaryFolder() throws Exception
	{
		DeliveryController first = startOnQ9("first");
		final JTable sheet = (JTable) DriverStart.find(first.getSequencer().getCurrentItem().getComponent().getViewComponent(), JTable.class);
		// Row 3, column 1 is written on the Swing event dispatch thread, and the call waits for it
		// before the driver advances.
		SwingUtilities.invokeAndWait(() -> sheet.setValueAt("5", 3, 1));
		// leaving Q9 keeps its sheet
		first.processEvent(new AdvanceEvent());
		// The first run is suspended and ended before the second run starts.
		first.finish(DeliveryResult.SUSPENDED);

		DeliveryController second = startOnQ9("second");
		// The second run's cell at the same row and column is empty, so the first run's value did
		// not carry over.
		assertEquals("", ((JTable) DriverStart.find(second.getSequencer().getCurrentItem().getComponent().getViewComponent(), JTable.class)).getValueAt(3, 1));
	}

	/** Starts the driver on the sample exam with its own temporary folder and files, and goes to Q9. */
	private DeliveryController startOnQ9(String name) throws Exception
	{
		File files = folder.newFolder(name);
		// The tmp folder sits inside this run's own folder, and the property is set before the
		// driver starts.
		System.setProperty("vue.exam.tempdir", new File(files, "tmp").getPath());
		// The state and result files go into the run's folder, and both runs use the same seed and
		// exam file.
		DeliveryController driver = DriverStart.start("-state=" + new File(files, "sample.state"),
				"-result=" + new File(files, "sample.result"), "-seed=1", "examples/sample-exam.xml");
		// Advances one item at a time until Q9 is current; the loop never ends if no item of that
		// name comes up.
		while (!driver.getSequencer().getCurrentItem().getName().equals("Q9")) {
			driver.processEvent(new AdvanceEvent());
		}
		return driver;
	}
}
