package vue.exam.driver.control.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.Assume;
import org.junit.Test;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.DefaultContentComponentFactory;

/**
 * With no print service on the machine, the print strategy cuts each laid out page into sheets of the printable
 * height and the sheets land in a file.
 */
public class PrintToFileTest {

	@Test
	public void aTallPageIsCutIntoSheetsThatLandInAFile() throws Exception {
		Assume.assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
		long before = System.currentTimeMillis() - 1000;
		DefaultPrintStrategy strategy = new DefaultPrintStrategy(
				new ComponentFactory(new DefaultContentComponentFactory(new SecondaryBeanFactory())), Color.WHITE,
				ComponentOrientation.LEFT_TO_RIGHT);
		JPanel small = new JPanel(), tall = new JPanel();
		small.setSize(100, 10);
		tall.setSize(100, (int) strategy.pageHeight * 2 + 1);
		strategy.collected.add(small);
		strategy.collected.add(tall);

		strategy.finishPrinting();

		// one sheet for the small page, three for the tall one
		assertEquals(4, strategy.getPageIndex());
		assertEquals(2, strategy.getNumberOfPages());
		File printed = null;
		for (File file : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
			if (file.getName().matches("print-\\d+\\.png") && file.lastModified() >= before
					&& (printed == null || file.lastModified() > printed.lastModified())) {
				printed = file;
			}
		}
		assertNotNull(printed);
		assertEquals(4 * (int) Math.ceil(strategy.pageFormat.getHeight()), ImageIO.read(printed).getHeight());
	}
}
