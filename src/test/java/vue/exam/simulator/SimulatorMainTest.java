/*
 * Runs SimulatorMain end to end on the sample exam, using a project file written to a temporary
 * folder. The project has a groovy_script definition of one run and a correction_rules definition
 * of two runs that reads a tab-separated rule file, with fail-fast on and results under out. The
 * tests read the result, log and summary files and the console text, and check the exit code: 0
 * when every run ends well, and 1 when a run fails or the project is faulty.
 */
package vue.exam.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The simulator's start: a project run on the sample exam, and a faulty project reported.
 */
public class SimulatorMainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Collects what SimulatorMain prints, both for the messages the tests look for and as the
	 * failure message of assertions.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	private File project(String logs, String script) throws Exception {
		// Each rule line holds item, response, type and value, separated by tabs; the value for
		// Q10 names two pages joined by '*'.
		Files.write(folder.newFile("rules.txt").toPath(), ("# item, response, type, value\nQ3\tQ3 response\tincorrect\tJupiter\n"
				+ "Q10\tQ10 response\tincorrect\tp1.png*p2.png\n").getBytes(StandardCharsets.UTF_8));
		File file = folder.newFile("test.simulation");
		// The logs folder and the script are parameters, so one test can point at a missing folder
		// and another at a failing script.
		Files.write(file.toPath(), ("<simulation-project failFast='true' output='out'><name>test</name>"
				+ "<summary><result>DB</result></summary>"
				+ "<settings logs='" + logs + "'><exams><exam>Sample</exam></exams></settings><definitions>"
				+ "<definition name='scripted' type='groovy_script' runs='1' enabled='true'><parameters><parameter name='script'>"
				+ script + "</parameter><parameter name='arguments'>"
				+ "<values><value value='Q1=A'/></values></parameter></parameters></definition>"
				+ "<definition name='rules' type='correction_rules' runs='2' enabled='true'>"
				+ "<parameters><parameter name='rule_file'>rules.txt</parameter></parameters></definition>"
				+ "</definitions></simulation-project>").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private int run(File project) {
		// The exam path is relative, so these tests expect to run from a directory that holds
		// examples/sample-exam.xml.
		return SimulatorMain.run(project, new File("examples/sample-exam.xml"), new PrintStream(console, true));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void eachRunDeliversTheExamToItsResultFileAndLog() throws Exception {
		folder.newFolder("logs");
		// the README example's script
		assertEquals(console.toString(), 0, run(project("logs", new File("examples/simulation/answer.groovy").getAbsolutePath())));

		for (int run = 1; run <= 2; run++) {
			// Each of the two rules runs writes its own result file, numbered 1 and 2.
			String result = read(new File(folder.getRoot(), "out/rules/rules-Sample-" + run + ".xf"));
			assertTrue(result, result.contains("\"Q3 response\",\"Q3\",\"freeform\",\"Jupiter\""));
			// a scanned response's page names, joined by '*'
			assertTrue(result, result.contains("\"Q10 response\",\"Q10\",\"scanned\",\"p1.png*p2.png\""));
			assertTrue(new File(folder.getRoot(), "logs/rules-Sample-" + run + ".log").length() > 0);
		}
		String summary = read(new File(folder.getRoot(), "out/summary.xf"));
		// The summary is expected to hold a row starting 3, rules, Sample, 2: the third of three
		// runs overall, which is the second run of rules.
		assertTrue(summary, summary.contains("\"3\",\"rules\",\"Sample\",\"2\","));
		String scripted = read(new File(folder.getRoot(), "out/scripted/scripted-Sample-1.xf"));
		assertTrue(scripted, scripted.contains("\"Q1 response\",\"Q1\",\"single\",\"A\""));
		// One scripted run plus two rules runs make the 3 counted here.
		assertTrue(console.toString(), console.toString().contains("3 of 3 runs ended well"));
	}

	@Test
	public void aFailFastStopCountsTheRunsThatEndedWellAndThoseNotMadeAndLeavesNoOldResult() throws Exception {
		folder.newFolder("logs");
		// The script throws at once, so the first run, the scripted one, fails, and fail-fast
		// leaves the two rules runs unmade.
		Files.write(folder.newFile("fail.groovy").toPath(), "throw new IllegalStateException('no')".getBytes(StandardCharsets.UTF_8));
		// A stale result lies at the path the failing run would write to; the test expects it to
		// be gone afterwards.
		File old = new File(folder.newFolder("out", "scripted"), "scripted-Sample-1.xf");
		Files.write(old.toPath(), "!XF \"ExamResult\"\n".getBytes(StandardCharsets.UTF_8));

		assertEquals(1, run(project("logs", "fail.groovy")));

		assertTrue(console.toString(), console.toString().contains("0 of 3 runs ended well, 2 not made"));
		assertTrue(!old.exists());
	}

	@Test
	public void aProjectWithoutItsLogsFolderIsReportedAndMakesNoRun() throws Exception {
		// The project names a logs folder called missing, which is never created, so the project
		// is refused before any out folder is made.
		assertEquals(1, run(project("missing", "answer.groovy")));

		assertTrue(console.toString(), console.toString().contains("Error: The logs folder "
				+ new File(folder.getRoot(), "missing") + " of the simulation project \"test\" does not exist."));
		assertTrue(!new File(folder.getRoot(), "out").exists());
	}
}
