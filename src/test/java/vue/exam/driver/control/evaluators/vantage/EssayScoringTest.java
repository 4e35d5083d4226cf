package vue.exam.driver.control.evaluators.vantage;

import static org.junit.Assert.assertEquals;

import com.vue.xfile.ExchangeFileRecord;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.result.ExamResultFileLoader;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.ContentComponent;

/**
 * The sample's essay (Q4), delivered by the system as {@link StandaloneDeliveryInitializer#main} builds it, is
 * scored through the IntelliMetric channel when the exam ends: the result holds the channel's holistic score of its
 * text.
 */
public class EssayScoringTest {

	/** four paragraphs: the essay's HTML (Q4 has formatting) scored as markup would count one paragraph and score 4 */
	private static final String ESSAY = "The Earth travels around the Sun along an elliptical orbit "
			+ "that is almost circular. One complete revolution takes about three hundred and sixty five days.\n\n"
			+ "Its distance from the Sun changes slightly during the year. "
			+ "The planet reaches perihelion in early January and aphelion in early July.\n\n"
			+ "Because the orbit is nearly circular, these distance changes hardly affect temperatures. "
			+ "Seasons happen because the axis of rotation is tilted relative to the orbital plane.\n\n"
			+ "Kepler described such orbits mathematically, showing that planets sweep equal areas in equal times. "
			+ "Newton later explained them through universal gravitation.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search for the first editable text component at or under the given one; null
	 * when there is none. A component that is not a Container has no children, so the loop does
	 * nothing.
	 */
	private static JTextComponent editable(Component component) {
		if (component instanceof JTextComponent && ((JTextComponent) component).isEditable()) {
			return (JTextComponent) component;
		}
		for (Component child : component instanceof Container ? ((Container) component).getComponents()
				: new Component[0]) {
			JTextComponent found = editable(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theEssayCarriesTheChannelsScore() throws Exception {
		File result = new File(folder.getRoot(), "sample.result");
		// State and result files go into the temporary folder, so each run starts a fresh delivery
		// and the result read below is the one this run wrote.
		DeliveryController driver = DriverStart.start("-state=" + new File(folder.getRoot(), "sample.state"),
				"-result=" + result, "examples/sample-exam.xml");
		// The loop's only exit is reaching an item named Q4.
		while (!driver.getSequencer().getCurrentItem().getName().equals("Q4")) {
			driver.processEvent(new AdvanceEvent());
		}
		for (ContentComponent component : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			final JTextComponent text = editable(component.getComponent());
			if (text != null) {
				// The text is put in on the event dispatch thread. invokeAndWait returns only
				// after it is in, so endAssessment sees the essay.
				SwingUtilities.invokeAndWait(() -> text.replaceSelection(ESSAY));
			}
		}
		// The essay is scored when the exam ends, and the result file loaded next is written then.
		driver.endAssessment();

		ExchangeFileRecord essay = new ExamResultFileLoader().load(result).getSection("Items").getRecord("Q4");
		// the stand-in server's holistic score of this essay's text: the rounded mean of its five dimension scores
		assertEquals("5.0", essay.getField("Score"));
		assertEquals("correct", essay.getField("Result"));
	}
}
