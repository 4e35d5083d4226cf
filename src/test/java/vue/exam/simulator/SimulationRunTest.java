/*
 * Checks how SimulationRun counts, labels and names runs and gathers its source files, and how
 * RuleLoader reads a rule file. The helper puts the report directory in a temporary folder, adds
 * each exam as a class path entry, and adds two definitions, scripted and rules, of three runs
 * each. Output paths are expected under a directory named after the definition.
 */
package vue.exam.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.util.RuleLoader;
import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationProject;

/**
 * How many runs a project makes, and how a run is labelled and named.
 */
public class SimulationRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SimulationProject project(String... exams) {
		// The lambda returns the name it is given, unchanged.
		SimulationProject project = new SimulationProject((name, context) -> name);
		project.setReportDirectory(folder.getRoot());
		for (String exam : exams) {
			project.addClassPath(exam);
		}
		for (String name : new String[] { "scripted", "rules" }) {
			SimulationDefinition definition = new SimulationDefinition(project);
			definition.setName(name);
			definition.setRunCount(3);
			project.addDefinition(definition);
		}
		return project;
	}

	@Test
	public void aRuleFileRowOfAnItemAloneNamesNoRule() throws Exception {
		File file = folder.newFile("rules.txt");
		// Two tab-free and tab-separated rows: the first holds only the item Q1, the second the
		// item, the response name, correct and A; only the full row yields a rule, so looking up
		// Q1 flag finds nothing.
		Files.write(file.toPath(), "Q1\nQ1\tQ1 response\tcorrect\tA\n".getBytes(StandardCharsets.UTF_8));
		RuleLoader rules = new RuleLoader();
		rules.loadFile(file, true);
		assertEquals("A", rules.findRule("Q1", "Q1 response").getExtra());
		assertNull(rules.findRule("Q1", "Q1 flag"));
	}

	@Test
	public void twoDefinitionsOfThreeRunsMakeSixRunsOfEachExam() {
		// Two definitions of three runs make six per exam; a second exam doubles that to twelve.
		assertEquals(6, SimulationRun.computeTotalRuns(project("Demo")));
		assertEquals(12, SimulationRun.computeTotalRuns(project("Demo", "Other")));
	}

	@Test
	public void aRunIsLabelledByItsPlaceAndNamedByItsDefinitionAndExam() {
		SimulationProject project = project("Demo");
		SimulationDefinition rules = project.getDefinitions().get(1);
		// Run number 2 of the rules definition for exam Demo; the 2 becomes the suffix of the
		// output file names.
		SimulationRun run = new SimulationRun(project, rules, new ArrayList<String>(), 2, 6, "Demo", 5, 6);

		assertEquals("Run 5 of 6", run.buildLabel(5, 6));
		assertEquals("rules (Demo)", run.getOutputPrefix());
		File directory = new File(folder.getRoot(), "rules");
		assertEquals(new File(directory, "rules-Demo-2.xf"), rules.getOutputFile("Demo", run.getTimeLimit()));
		assertEquals(new File(directory, "rules-Demo-2.log"), run.getOutputDirectory());
	}

	@Test
	public void aTracingRunAlsoReadsItsExposureFileAsAMask() {
		SimulationProject project = project("Demo");
		SimulationDefinition rules = project.getDefinitions().get(1);
		File mask = new File(folder.getRoot(), "mask.txt");
		rules.setSourceFile(mask);
		SimulationRun run = new SimulationRun(project, rules, new ArrayList<String>(), 1, 6, "Demo", 4, 6);

		// Without tracing, the only source file is the one set on the definition; tracing adds
		// rules.exposure from the definition's directory.
		assertEquals(new HashSet<File>(Arrays.asList(mask)), run.getSourceFiles());
		rules.setTracing(true);
		assertEquals(new HashSet<File>(Arrays.asList(mask, new File(new File(folder.getRoot(), "rules"), "rules.exposure"))),
				run.getSourceFiles());
	}
}
