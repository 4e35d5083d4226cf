package vue.exam.simulator;

import com.vue.util.Validator;

import java.io.File;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;

import vue.exam.driver.result.ResultBuilder;

/**
 * SimulationResultWriter
 * <p/>
 * The result writer of a simulation run: when the delivery ends, the
 * delivery's result writer writes the run's result file and the run's
 * simulator is told. On the last run of a project the project's summary is
 * written ({@link SimulationSummaryWriter}).
 */
public final class SimulationResultWriter implements SimulatorResultListener {

    private static final Category log = Logger.getLogger(SimulationResultWriter.class);

    private final ObjectFactory<?> writer;
    private final File resultFile;
    private Simulator simulator;

    /**
     * @param writer     makes the delivery's result writer (a {@link ResultBuilder}) when the delivery ends.
     * @param resultFile the run's result file, that the writer writes.
     */
    public SimulationResultWriter(final ObjectFactory<?> writer, final File resultFile) {
        Validator.notNull("writer", writer);
        Validator.notNull("resultFile", resultFile);
        this.writer = writer;
        this.resultFile = resultFile;
    }

    /**
     * Write the run's result file and tell the simulator.
     */
    @Override
    public void build() {
        ((ResultBuilder) writer.getObject()).build();
        log.info("The result file " + resultFile + " is written");
        if (simulator != null) {
            simulator.reportMessage(resultFile.getPath());
        }
    }

    /**
     * Set the simulator of the run, which is told of the result file.
     *
     * @param simulator the simulator.
     */
    @Override
    public void setResultHandler(final Simulator simulator) {
        Validator.notNull("simulator", simulator);
        this.simulator = simulator;
        simulator.setListener(this);
    }

    /**
     * The last run of the project has ended: write the project's summary.
     *
     * @param project the project.
     */
    @Override
    public void setProgressListener(final SimulatorProject project) {
        Validator.notNull("project", project);
        new SimulationSummaryWriter(project).write();
    }
}
