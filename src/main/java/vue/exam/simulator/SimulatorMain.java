package vue.exam.simulator;

import com.vue.core.log.LogEvent;
import com.vue.core.log.LogListener;
import com.vue.core.project.ProjectFault;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.apache.log4j.Level;

import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationProject;

/**
 * SimulatorMain
 * <p/>
 * Runs a simulation project from the command line:
 * <pre>
 * PROJECTFILE EXAMFILE
 * </pre>
 * The project file cannot name the exam repository, so it comes second. The
 * project's faults, the progress of its runs and the warnings and errors they
 * log are reported on the console; the exit status is 0 when every run ended
 * well, 1 when the project is faulty or a run failed, 2 on a wrong command line.
 */
public final class SimulatorMain {

    /** Where the templates of the project's fault messages are on the class path. */
    static final String TEMPLATES = "/vue/exam/simulator/templates";

    private SimulatorMain() {
    }

    /**
     * Open the project, report its faults and, if it has no error, make its runs.
     *
     * @param projectFile the simulation project file.
     * @param examFile    the exam repository.
     * @param out         where the reports go.
     * @return the exit status.
     */
    static int run(final File projectFile, final File examFile, final PrintStream out) {
        final SimulationProject project = new SimulationProject(new FreeMarkerTemplater(SimulatorMain.class, TEMPLATES));
        project.setWorkingDirectory(projectFile.getAbsoluteFile());
        project.setRepositoryFile(examFile.getAbsoluteFile());
        final List<ProjectFault> faults = project.openProject();
        try {
            boolean error = false;
            for (final ProjectFault fault : faults) {
                out.println((fault.isError() ? "Error: " : "Warning: ") + fault.getMessage().trim());
                error |= fault.isError();
            }
            if (error) {
                out.println("The project " + projectFile + " has errors: no run is made.");
                return 1;
            }
            int runs = 0;
            for (final SimulationDefinition definition : project.getDefinitions()) {
                runs += definition.isEnabled() ? definition.getRunCount() * project.getArguments().size() : 0;
            }
            final int total = runs;
            final Simulator2Impl simulator = new Simulator2Impl();
            simulator.setSummary(project);
            simulator.addEventListener(event -> {
                final SimulatorSettings settings = event.getSettings();
                out.println((settings instanceof SimulationRun
                             ? settings.buildLabel(((SimulationRun) settings).getRunIndex(), total) + ": " : "") + event);
                for (final String message : event.getMessages()) {
                    out.println("  " + message);
                }
            });
            simulator.addLogListener(new LogListener() {
                @Override
                public void logEvent(final LogEvent event) {
                    if (event.getLevel().isGreaterOrEqual(Level.WARN)) {
                        out.println(event);
                    }
                }
            });
            simulator.start();
            final int unmade = runs - simulator.getGoodRuns() - simulator.getFailedRuns();
            out.println(simulator.getGoodRuns() + " of " + runs + " runs ended well"
                        + (unmade > 0 ? ", " + unmade + " not made" : "") + "; results in "
                        + project.getOutputDirectory() + ", logs in " + project.getLogDirectory());
            return simulator.getFailedRuns() == 0 ? 0 : 1;
        } finally {
            project.close();
        }
    }

    /**
     * @param args the project file and the exam repository.
     */
    public static void main(final String[] args) {
        if (args.length != 2) {
            System.err.println("usage: " + SimulatorMain.class.getName() + " PROJECTFILE EXAMFILE");
            System.exit(2);
        }
        System.exit(run(new File(args[0]), new File(args[1]), System.out));
    }
}
