/*
 * Tests DefaultPrintStrategy in two ways. The first runs only when PrinterJob reports no print
 * service. It puts two panels straight into the strategy's collected list, calls finishPrinting,
 * and checks the sheet count and the height of the newest print-N.png in java.io.tmpdir. The
 * second starts the driver on the sample exam and clicks Q1's first toggle button. It then lays
 * out Q1 through a strategy whose page factory records each page and ignores release, and checks
 * that the first printed page shows that choice.
 */
package vue.exam.driver.control.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.print.PrinterJob;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.DefaultContentComponentFactory;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.components.ToggleButtonComponent;

/**
 * With no print service on the machine, the print strategy cuts each laid out page into sheets of the printable
 * height and the sheets land in a file.
 */
public class PrintToFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aTallPageIsCutIntoSheetsThatLandInAFile() throws Exception {
		// The test is skipped, rather than failed, when a real print service exists.
		Assume.assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
		// The threshold is one second back, so an output file stamped up to a second earlier still
		// counts as written by this run.
		long before = System.currentTimeMillis() - 1000;
		DefaultPrintStrategy strategy = new DefaultPrintStrategy(
				new ComponentFactory(new DefaultContentComponentFactory(new SecondaryBeanFactory())), Color.WHITE,
				ComponentOrientation.LEFT_TO_RIGHT);
		JPanel small = new JPanel(), tall = new JPanel();
		small.setSize(100, 10);
		// One pixel taller than two sheets, so the page is cut into three: with a pageHeight of
		// 700, the 1401 pixels become 700, 700 and 1. The small page, only 10 high, takes one
		// sheet, giving four in all.
		tall.setSize(100, (int) strategy.pageHeight * 2 + 1);
		strategy.collected.add(small);
		strategy.collected.add(tall);

		strategy.finishPrinting();

		// one sheet for the small page, three for the tall one
		assertEquals(4, strategy.getPageIndex());
		// The two counts differ: getPageIndex counts sheets (4) while getNumberOfPages counts
		// collected pages (2).
		assertEquals(2, strategy.getNumberOfPages());
		File printed = null;
		// The scan keeps the most recently modified print-N.png modified no earlier than the
		// threshold, so older files from earlier runs are ignored.
		for (File file : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
			if (file.getName().matches("print-\\d+\\.png") && file.lastModified() >= before
					&& (printed == null || file.lastModified() > printed.lastModified())) {
				printed = file;
			}
		}
		assertNotNull(printed);
		// The image is expected to be four full page heights tall, so even the one-pixel sheet
		// takes a whole page height.
		assertEquals(4 * (int) Math.ceil(strategy.pageFormat.getHeight()), ImageIO.read(printed).getHeight());
	}

	@Test
	public void aPrintedItemShowsTheCandidatesResponse() throws Exception {
		// A one-element array lets the anonymous subclass hand back its context, since a local
		// variable cannot be assigned from inside it.
		final ApplicationContext[] beans = new ApplicationContext[1];
		StandaloneDeliveryInitializer initializer = new StandaloneDeliveryInitializer(new String[] { "-seed=3",
				"-state=" + new File(folder.getRoot(), "sample.state"), "-result=" + new File(folder.getRoot(), "sample.result"),
				"examples/sample-exam.xml" }) {
			{
				// This instance initializer runs after the superclass constructor, so the
				// inherited context field is already set.
				beans[0] = context;
			}
		};
		DeliveryController driver = DriverStart.start(initializer, -1);
		// with the seed 3 Q1 comes first: Mercury (its first option) is chosen
		for (final ContentComponent box : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			if (box instanceof ToggleButtonComponent) {
				// The click runs on the event thread, and only the first toggle button is clicked.
				SwingUtilities.invokeAndWait(() -> ((AbstractButton) box.getComponent()).doClick());
				break;
			}
		}

		// the pages printed are kept from being released, to be looked at
		final ComponentFactory pages = (ComponentFactory) beans[0].getBean("componentFactory");
		final List<ExamPage> printed = new ArrayList<ExamPage>();
		DefaultPrintStrategy strategy = new DefaultPrintStrategy(new ComponentFactory(new DefaultContentComponentFactory(
				new SecondaryBeanFactory())) {
			@Override
			public ExamPage createPage(ContentNode node) {
				// Pages are built by the driver's factory and recorded. The proxy answers release
				// with null without calling the page and forwards every other call to it.
				final ExamPage page = pages.createPage(node);
				printed.add(page);
				return (ExamPage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ExamPage.class },
						(proxy, method, args) -> method.getName().equals("release") ? null : method.invoke(page, args));
			}
		}, Color.WHITE, ComponentOrientation.LEFT_TO_RIGHT);
		// The strategy is given the driver's sequencer before layout, the same one whose Q1 was
		// just answered.
		strategy.setSequencer(driver.getSequencer());
		ExamStore store = (ExamStore) beans[0].getBean("examStore");
		// Q1's content is read from the exam store by its item key and laid out as the only node.
		strategy.layoutPages(new ContentNode[] { store.readContent(store.getContentKey(NodeType.ITEM, "Q1"), false) }, null, null);

		List<Boolean> chosen = new ArrayList<Boolean>();
		// The first recorded page is Q1, and its toggle buttons' selection states are gathered in
		// order.
		for (ContentComponent component : printed.get(0).getContentComponents()) {
			if (component instanceof ToggleButtonComponent) {
				chosen.add(((AbstractButton) component.getComponent()).isSelected());
			}
		}
		// Exactly the first of the three buttons must be selected; fewer than three buttons would
		// throw instead.
		assertTrue("the printed Q1 shows Mercury chosen: " + chosen, chosen.get(0) && !chosen.get(1) && !chosen.get(2));
		driver.endAssessment();
	}
}
