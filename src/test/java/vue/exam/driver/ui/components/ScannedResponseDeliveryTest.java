package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.scannedresponse.PaperSize;
import vue.exam.driver.ui.components.scannedresponse.ScanServiceImpl;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseStatusPanel;
import vue.exam.driver.ui.components.scannedresponse.Scanner;
import vue.exam.driver.ui.inputs.StringInput;
import vue.exam.driver.ui.swing.text.ImageHelper;
import vue.exam.util.TempFileUtil;

/**
 * The sample's scanned response (Q10), delivered by the system as {@link StandaloneDeliveryInitializer#main} builds
 * it: its status line tells that the scanner is ready, and its tray shows an A4 page's thumbnail whole; the preview
 * of the first of two pages is page 1 of 2. The scan service puts a page where it was told to.
 */
public class ScannedResponseDeliveryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aScannedPageLandsInTheServicesOutputDirectory() throws Exception {
		ScanServiceImpl service = new ScanServiceImpl(Collections.singletonList("Virtual Scanner"), new Scanner());
		service.setOutputDirectory(folder.getRoot());

		assertEquals(folder.getRoot(), service.scanPage(10, PaperSize.A5).getParentFile());
	}

	@Test
	public void theScannerIsReadyAndTheTrayShowsAWholeThumbnail() throws Exception {
		DeliveryController driver = DriverStart.start("-state=" + new File(folder.getRoot(), "sample.state"),
				"-result=" + new File(folder.getRoot(), "sample.result"), "-seed=1", "examples/sample-exam.xml");
		// the seed 1: Q4, then Q10
		driver.processEvent(new AdvanceEvent());
		ScannedResponseComponent scanned = null;
		for (ContentComponent component : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			if (component instanceof ScannedResponseComponent) {
				scanned = (ScannedResponseComponent) component;
			}
		}
		// a page of Q10's A4 paper with its thumbnail, as the scanner leaves them in the temporary folder
		BufferedImage page = new BufferedImage(1240, 1754, BufferedImage.TYPE_INT_RGB);
		File directory = TempFileUtil.getTempFileDirectory();
		ImageIO.write(page, "png", new File(directory, "Q10_test.png"));
		ImageIO.write(ImageHelper.scaleBufferedImage(page, page.getType(), 1754 / 1240.0), "png", new File(directory, "Q10_test_thumb.png"));
		final ScannedResponseComponent component = scanned;
		SwingUtilities.invokeAndWait(() -> {
			component.setInputDescriptor(new StringInput("Q10_test.png"));
			component.getComponent().validate();
		});

		JLabel status = (JLabel) DriverStart.find(DriverStart.find(component.getComponent(), ScannedResponseStatusPanel.class), JLabel.class);
		assertEquals("Scanner ready", status.getText());
		JViewport tray = ((JScrollPane) DriverStart.find(component.getComponent(), JScrollPane.class)).getViewport();
		assertTrue(tray.getExtentSize() + " shows " + tray.getView().getPreferredSize(),
				tray.getExtentSize().height >= tray.getView().getPreferredSize().height);

		ImageIO.write(page, "png", new File(directory, "Q10_test2.png"));
		ImageIO.write(page, "png", new File(directory, "Q10_test2_thumb.png"));
		SwingUtilities.invokeAndWait(() -> {
			component.setInputDescriptor(new StringInput("Q10_test2.png"));
			component.getFullImage();
		});
		assertEquals(1, component.getPageNumber());
		assertEquals(2, component.getPageCount());
	}
}
