/*
 * Checks Simulator2Impl on a project built in code over the exam Demo, with one enabled definition
 * of two runs and one disabled definition; every progress event is collected in a list. The
 * project names no repository, so each run fails while it is set up, and the test counts failed
 * runs and events with and without fail-fast. The other tests check that start needs a project and
 * that the store is opened from the project's repository file.
 */
package vue.exam.simulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.simulator.SimulatorEventListener.SimulatorProgressEvent;
import vue.exam.simulator.SimulatorEventListener.SimulatorProgressEvent.SimulationState;
import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationProject;

/**
 * The simulator's runs over a project, its failures and its exam store.
 */
public class Simulator2ImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each simulator built here adds a listener to this list, so the test clears it before
	 * building a second simulator.
	 */
	private final List<SimulatorProgressEvent> events = new ArrayList<SimulatorProgressEvent>();

	private Simulator2Impl simulator(boolean failFast) {
		SimulationProject project = new SimulationProject((name, context) -> name);
		project.setReportDirectory(folder.getRoot());
		project.addClassPath("Demo");
		SimulationDefinition definition = new SimulationDefinition(project);
		definition.setName("scripted");
		definition.setRunCount(2);
		project.addDefinition(definition);
		SimulationDefinition disabled = new SimulationDefinition(project);
		disabled.setName("disabled");
		disabled.setEnabled(false);
		// The disabled definition is expected to add no runs, so the failures and events counted
		// come from the two runs of scripted alone.
		project.addDefinition(disabled);

		Simulator2Impl simulator = new Simulator2Impl();
		simulator.setSummary(project);
		// FAIL_FAST is the only property set; each test passes true or false to compare the two
		// behaviours.
		simulator.setProperties(Collections.<SimulatorProperty, Object>singletonMap(SimulatorProperty.FAIL_FAST, failFast));
		simulator.addEventListener(events::add);
		return simulator;
	}

	@Test
	public void eachRunThatCannotBeSetUpFailsAndFailFastStopsAtTheFirst() {
		// the project names no exam repository: no run can open the exam store
		Simulator2Impl simulator = simulator(false);
		simulator.start();

		// Without fail-fast, both runs fail and each raises one event. The last event reports
		// FAILED for run 2, and once start has returned the simulator is no longer running.
		assertEquals(2, simulator.getFailedRuns());
		assertEquals(2, events.size());
		assertEquals(SimulationState.FAILED, events.get(1).getState());
		assertEquals(2, events.get(1).getRun());
		assertFalse(simulator.isRunning());

		events.clear();
		simulator = simulator(true);
		simulator.start();
		// With fail-fast, the simulator stops at the first failure: one failed run and one event,
		// for run 1.
		assertEquals(1, simulator.getFailedRuns());
		assertEquals(1, events.size());
		assertEquals(1, events.get(0).getRun());
	}

	@Test(expected = IllegalStateException.class)
	public void startNeedsAProject() {
		// Starting before any project has been set with setSummary must throw
		// IllegalStateException.
		new Simulator2Impl().start();
	}

	@Test
	public void theStoreIsOpenedFromTheProjectsRepository() throws Exception {
		File repository = folder.newFile("exam.xml");
		Files.write(repository.toPath(), "<repository><node type='ASSESSMENT' name='Demo'/></repository>"
				.getBytes(StandardCharsets.UTF_8));
		Simulator2Impl simulator = simulator(true);
		// A second project replaces the first through setSummary; only this one names the
		// repository, whose single assessment is Demo.
		SimulationProject project = new SimulationProject((name, context) -> name);
		project.setRepositoryFile(repository);
		simulator.setSummary(project);

		assertArrayEquals(new String[] { "Demo" }, simulator.getStore().getAssessmentNames());
	}
}
