/*
 * Checks the zoom accommodation that a driver script names. The AccommodationDriver, built from
 * the bean definitions in delivery.xml, gets the sample exam's accommodation nodes through
 * setContent and then, for each component added with a role, attaches a click listener to stems
 * only. A click on a stem as wide as the screen opens an owned window holding the enlarged stem,
 * and a script naming an accommodation the exam lacks fails with a message naming it.
 */
package vue.exam.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ClassPathResource;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.repo.RepositoryFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.DriverScript;
import vue.exam.driver.ui.accommodation.ZoomAction;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.layout.BlockPageLayout;

/**
 * The sample exam's accommodation that the driver script enables: a click on an item's stem zooms it, other
 * components are left alone, an enlarged stem stays whole within the screen, and an accommodation the exam does not
 * have is refused.
 */
public class AccommodationDriverTest {

	private static AccommodationDriver driver(String script) {
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(factory).loadBeanDefinitions(new ClassPathResource("vue/exam/driver/init/delivery.xml"));
		SecondaryBeanFactory beans = new SecondaryBeanFactory(factory);
		return new AccommodationDriver(beans, new DriverScript(script), beans, none(ResourceContainer.class),
				none(UserInterfaceController.class));
	}

	private static <T> T none(Class<T> type) {
		// Every method on the proxy returns false if its return type is boolean and null
		// otherwise.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
	}

	private static ContentNode[] sampleAccommodations() throws Exception {
		// The fixed seed 1 makes the exam's random choices, and so its accommodation nodes, the
		// same on each run.
		ContentNode exam = RepositoryFactory.openExamStore(new File("examples/sample-exam.xml")).readExam("Sample", new Random(1));
		return (ContentNode[]) exam.getAttribute(AttributeKey.ACCOMMODATIONS);
	}

	@Test
	public void theScriptsAccommodationZoomsTheStemsOnlyAndAnUnknownOneIsRefused() throws Exception {
		AccommodationDriver driver = driver("accommodation=zoom");
		driver.setContent(sampleAccommodations());
		JLabel stem = new JLabel("Which planet is closest to the Sun?");
		JLabel choice = new JLabel("Mercury");
		// The third argument is the component's role: "stem" gets exactly one mouse listener, "A
		// text" none.
		driver.addComponent(new BlockPageLayout(null), stem, "stem", Collections.<String>emptyList());
		driver.addComponent(new BlockPageLayout(null), choice, "A text", Collections.<String>emptyList());
		assertEquals(1, stem.getMouseListeners().length);
		assertEquals(0, choice.getMouseListeners().length);

		try {
			// Both building the driver and setContent sit inside the try, and the message must
			// contain "no accommodation large print".
			driver("accommodation=large print").setContent(sampleAccommodations());
			fail("an accommodation the exam lacks is enabled");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no accommodation large print"));
		}
	}

	@Test
	public void aStemAsWideAsTheScreenIsEnlargedWrappedWithinIt() throws Exception {
		AccommodationDriver driver = driver("accommodation=zoom");
		driver.setContent(sampleAccommodations());
		JFrame frame = new JFrame();
		JTextPane stem = new JTextPane();
		// the mouse events' class is loaded before the frame is shown, off the toolkit's thread
		new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false);
		SwingUtilities.invokeAndWait(() -> {
			stem.setText("Watch the Earth go round the Sun. Click the video when the Earth is closest to the Sun, then the"
					+ " video of Mars when Mars is farthest from it.");
			driver.addComponent(new BlockPageLayout(null), stem, "stem", Collections.<String>emptyList());
			frame.add(stem, BorderLayout.NORTH);
			// The frame takes the full bounds of its screen, so the stem in its north area is as
			// wide as the screen.
			frame.setBounds(frame.getGraphicsConfiguration().getBounds());
			frame.setVisible(true);
		});
		try {
			// A single click at (5, 5) is dispatched straight to the stem, on the event thread.
			SwingUtilities.invokeAndWait(() -> stem.dispatchEvent(new MouseEvent(stem, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, 1, false)));
			JWindow enlargement = null;
			// Polls up to 50 times at 100 ms, about five seconds, for a showing JWindow owned by
			// the frame, stopping at the first pass that finds one.
			for (int wait = 0; enlargement == null && wait < 50; wait++) {
				Thread.sleep(100);
				for (Window window : frame.getOwnedWindows()) {
					enlargement = window instanceof JWindow && window.isShowing() ? (JWindow) window : enlargement;
				}
			}
			// the window, within the screen, holds the whole enlarged stem, whose text wraps onto more lines
			JComponent enlarged = (JComponent) enlargement.getContentPane().getComponent(0);
			// A window exactly its content's preferred size shows the whole enlarged stem without
			// clipping.
			assertEquals(enlarged.getPreferredSize(), enlargement.getSize());
			// The content height, less its top and bottom insets, must exceed FACTOR times the
			// original stem's height, which the text reaches by wrapping onto extra lines.
			assertTrue(enlargement.getHeight() - enlarged.getInsets().top - enlarged.getInsets().bottom
					> ZoomAction.FACTOR * stem.getHeight());
		} finally {
			// Disposed in finally so that a failed assertion still closes the frame and its owned
			// windows.
			frame.dispose();
		}
	}
}
