package vue.exam.testdrive.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.ui.profile.ExamProfile;
import vue.exam.testdrive.Application;

/**
 * A launch runs the driver's main in a child JVM on the exam, and the marks then follow the exam's state and
 * result files beside it.
 */
public class ExamStartActionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aLaunchRunsTheDriverOnTheExamAndTheMarksShowItsResult() throws Exception {
		Assume.assumeTrue(File.separatorChar == '/');
		// the java of a stand-in java.home records its arguments and writes the result file, as the driver does
		File java = new File(folder.newFolder("jre", "bin"), "java");
		File arguments = new File(folder.getRoot(), "arguments");
		Files.write(java.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$@\" > " + arguments + "\n"
				+ "for a; do case $a in -result=*) : > \"${a#-result=}\";; esac; done\n").getBytes(StandardCharsets.UTF_8));
		assertTrue(java.setExecutable(true));
		File exam = folder.newFile("demo.xml");
		// the candidate's profile that Test Drive's command line names
		String profile = folder.newFile("candidates.xml").getPath();
		ExamStartAction action = new ExamStartAction(new JButton(), exam, ExamStateOption.ALWAYS, ExamStateOption.ALWAYS,
				null, exam, new ExamProfile(profile, "sample"), "Demo", "Starting the exam");
		JLabel[] marks = new JLabel[6];
		for (int i = 0; i < marks.length; i++) {
			marks[i] = new JLabel();
		}
		action.setLabels(marks[0], marks[1], marks[2], marks[3], marks[4], marks[5]);
		assertTrue(marks[0].isVisible());
		assertFalse(marks[4].isVisible());

		Application.getInstance().setMainFrame(new JFrame());
		GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(); // read from java.home
		String javaHome = System.getProperty("java.home");
		System.setProperty("java.home", java.getParentFile().getParent());
		try {
			action.perform();
		} finally {
			System.setProperty("java.home", javaHome);
		}

		String path = exam.getCanonicalPath();
		String base = path.substring(0, path.length() - "xml".length());
		assertEquals(Arrays.asList("-Xmx1024m", "-Dfile.encoding=UTF-8", "-classpath", System.getProperty("java.class.path"),
				"vue.exam.driver.init.StandaloneDeliveryInitializer", "-source=" + path, "-result=" + base + "result",
				"-state=" + base + "state", "-title=Demo", "-profile=" + profile + ";sample", path), Files.readAllLines(arguments.toPath()));
		assertFalse(marks[0].isVisible());
		assertTrue(marks[4].isVisible());

		// a java.home without a java: the launch fails, and Test Drive's window comes back
		System.setProperty("java.home", folder.newFolder("nojre").getPath());
		try {
			action.perform();
		} finally {
			System.setProperty("java.home", javaHome);
		}
		assertTrue(Application.getInstance().getMainFrame().isVisible());
		Application.getInstance().getMainFrame().dispose();
	}
}
