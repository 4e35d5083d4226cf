/*
 * Checks SimulationProject against project files written to a temporary folder, with a logs
 * folder, a script and a rule file beside them. A file is opened with setWorkingDirectory and then
 * openProject, which returns the faults it finds. The tests check how definitions and relative
 * paths are read, how a run's files are named, which faults are reported, that a second opening of
 * an open file is refused, and that a saved copy reads back the same.
 */
package vue.exam.simulator.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.vue.core.project.ProjectFault;

import vue.exam.simulator.FreeMarkerTemplater;
import vue.exam.simulator.Templater;

/**
 * Opening, checking, locking and saving a simulation project file.
 */
public class SimulationProjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Renders a message as the name of its template. */
	private final Templater templater = (name, context) -> name;

	/**
	 * Holds every project that open returns, including ones whose opening failed, so closeProjects
	 * closes them all after each test.
	 */
	private final List<SimulationProject> opened = new ArrayList<SimulationProject>();

	@After
	public void closeProjects() {
		for (SimulationProject project : opened) {
			project.close();
		}
	}

	/**
	 * The exams fragment is spliced in as given, so a test can name one exam, two exams or none.
	 * scripted sets the debug logging level; rules sets no level but has an interval of 10 and a
	 * discriminating parameter.
	 */
	private File write(String exams) throws Exception {
		folder.newFolder("logs");
		folder.newFile("answer.groovy");
		folder.newFile("rules.txt");
		File file = folder.newFile("demo.simulation");
		Files.write(file.toPath(), ("<simulation-project failFast='true' output='out'>"
				+ "<name>demo</name><description>Demo simulation</description>"
				+ "<summary><result>DB</result></summary>"
				+ "<settings logs='logs'><exams>" + exams + "</exams></settings>"
				+ "<definitions>"
				+ "<definition name='scripted' type='groovy_script' runs='3' enabled='true' logging='debug'>"
				+ "<parameters><parameter name='script'>answer.groovy</parameter></parameters></definition>"
				+ "<definition name='rules' type='correction_rules' runs='3' enabled='true' interval='10'>"
				+ "<parameters><parameter name='rule_file'>rules.txt</parameter>"
				+ "<parameter name='discriminating'>true</parameter></parameters></definition>"
				+ "</definitions></simulation-project>").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * setWorkingDirectory must come before openProject, which reads that file; faults are added to
	 * the caller's list rather than thrown.
	 */
	private SimulationProject open(File file, List<ProjectFault> faults) {
		SimulationProject project = new SimulationProject(templater);
		project.setWorkingDirectory(file);
		faults.addAll(project.openProject());
		opened.add(project);
		return project;
	}

	@Test
	public void readsTheDefinitionsWithPathsBesideTheProjectFile() throws Exception {
		List<ProjectFault> faults = new ArrayList<ProjectFault>();
		SimulationProject project = open(write("<exam>Demo</exam>"), faults);

		// The faults' text is the failure message, so any unexpected fault is shown.
		assertTrue(faults.toString(), faults.isEmpty());
		assertTrue(project.isOpen());
		assertFalse(project.isDirty());
		assertTrue(project.isEnabled());
		// The output and logs attributes are relative and are resolved against the project file's
		// folder.
		assertEquals(new File(folder.getRoot(), "out"), project.getOutputDirectory());
		assertEquals(new File(folder.getRoot(), "logs"), project.getLogDirectory());
		assertEquals(2, project.getDefinitions().size());

		SimulationDefinition scripted = project.getDefinitions().get(0);
		assertEquals("scripted", scripted.getName());
		assertEquals(SimulationType.GROOVY_SCRIPT, scripted.getType());
		assertEquals(3, scripted.getRunCount());
		assertEquals(SimulatorLoggingLevel.DEBUG, scripted.getLoggingLevel());
		// The script parameter becomes a File beside the project file, not the bare text.
		assertEquals(new File(folder.getRoot(), "answer.groovy"),
				scripted.getParameters().get(SimulationType.ScriptKey.SCRIPT));

		SimulationDefinition rules = project.getDefinitions().get(1);
		assertEquals(10, rules.getInterval());
		// rules names no logging level, so it is expected to default to INFO.
		assertEquals(SimulatorLoggingLevel.INFO, rules.getLoggingLevel());
		// The discriminating parameter stays the text "true", unlike the file parameters, which
		// become File objects.
		assertEquals("true", rules.getParameters().get(SimulationType.RuleKey.DISCRIMINATING));
	}

	@Test
	public void namesTheFilesOfEachRunAfterTheDefinitionExamAndRun() throws Exception {
		SimulationProject project = open(write("<exam>Demo</exam>"), new ArrayList<ProjectFault>());
		SimulationDefinition scripted = project.getDefinitions().get(0);

		File out = new File(new File(folder.getRoot(), "out"), "scripted");
		// Run files are named definition-exam-run: the result goes under out/scripted and the log
		// goes under logs.
		assertEquals(new File(out, "scripted-Demo-2.xf"), scripted.getOutputFile("Demo", 2));
		assertEquals(new File(new File(folder.getRoot(), "logs"), "scripted-Demo-2.log"),
				scripted.getOutputDirectory("Demo", 2));
		// The exposure file is named after the definition alone and sits in its output folder.
		assertEquals(new File(out, "scripted.exposure"), scripted.getWorkingDirectory());
	}

	@Test
	public void reportsAProjectWithoutExamsAndADefinitionWithoutItsFile() throws Exception {
		File file = write("");
		// Deleting rules.txt after the project is written leaves the rules definition pointing at
		// a missing file.
		Files.delete(new File(folder.getRoot(), "rules.txt").toPath());
		File templates = folder.newFolder("templates");
		Files.write(new File(templates, "no-exams.ftl").toPath(),
				"The project ${project.description} names no exam.".getBytes(StandardCharsets.UTF_8));
		// A FreeMarker templater over a folder holding no-exams.ftl, so the first fault's message
		// is rendered from that template.
		SimulationProject project = new SimulationProject(new FreeMarkerTemplater(templates));
		project.setWorkingDirectory(file);
		List<ProjectFault> faults = project.openProject();
		opened.add(project);

		// Two faults, both errors and in this order: the missing exams, then the missing rule
		// file, which its message names.
		assertEquals(faults.toString(), 2, faults.size());
		assertTrue(faults.get(0).isError());
		assertEquals("The project demo names no exam.", faults.get(0).getMessage());
		assertTrue(faults.get(1).isError());
		assertTrue(faults.get(1).getMessage(), faults.get(1).getMessage().contains("rules.txt"));
	}

	@Test
	public void anOpenProjectIsLockedAgainstASecondOpening() throws Exception {
		File file = write("<exam>Demo</exam>");
		// The first opening holds the file, so the second opening reports one fault and stays
		// closed.
		open(file, new ArrayList<ProjectFault>());

		List<ProjectFault> faults = new ArrayList<ProjectFault>();
		SimulationProject second = open(file, faults);

		assertEquals(1, faults.size());
		assertFalse(second.isOpen());
	}

	@Test
	public void savesWhatItReads() throws Exception {
		File file = write("<exam>Demo</exam><exam>Other</exam>");
		SimulationProject project = open(file, new ArrayList<ProjectFault>());
		// Changing a definition marks the project dirty; saving and closing it is expected to
		// clear that mark.
		project.getDefinitions().get(1).setTracing(true);
		assertTrue(project.isDirty());

		File copy = new File(folder.getRoot(), "copy.simulation");
		// The project is saved to a different file and reopened from that copy, so the comparison
		// is against what was written.
		project.saveProject(copy);
		project.close();
		assertFalse(project.isDirty());

		List<ProjectFault> faults = new ArrayList<ProjectFault>();
		SimulationProject reread = open(copy, faults);
		assertTrue(faults.toString(), faults.isEmpty());
		assertEquals(project.getArguments(), reread.getArguments());
		assertEquals(project.getOutputDirectory(), reread.getOutputDirectory());
		assertEquals(2, reread.getDefinitions().size());
		SimulationDefinition rules = reread.getDefinitions().get(1);
		assertEquals("rules", rules.getName());
		assertEquals(SimulationType.CORRECTION_RULES, rules.getType());
		assertEquals(3, rules.getRunCount());
		assertTrue(rules.isTracing());
		// The rule file still resolves to rules.txt in the temporary folder, the same folder that
		// holds the copy.
		assertEquals(new File(folder.getRoot(), "rules.txt"), rules.getParameters().get(SimulationType.RuleKey.RULE_FILE));
	}
}
