package vue.exam.testdrive.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An exam's saved state and result are the files beside the exam file.
 */
public class ExamStartActionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theStateAndResultFilesOfAnExamAreFoundBesideIt() throws Exception {
		File exam = folder.newFile("demo.xml");
		ExamStartAction action = new ExamStartAction(new JButton(), exam, ExamStateOption.OPTIONAL,
				ExamStateOption.OPTIONAL, null, exam, null, "Demo", "Demo");

		assertTrue(action.needsSetup());
		assertFalse(action.hasResult());

		folder.newFile("demo.state");
		assertFalse(action.needsSetup());
		assertFalse(action.hasResult());

		folder.newFile("demo.result");
		assertTrue(action.hasResult());
	}
}
