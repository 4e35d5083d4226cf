package vue.exam.simulator;

import com.vue.core.log.LogDispatcher;
import com.vue.core.log.LogEvent;
import com.vue.core.log.LogListener;
import com.vue.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.repo.RepositoryFactory;
import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationProject;

/**
 * Simulator2Impl
 * <p/>
 * Runs a simulation project: for each enabled definition, for each exam
 * named by the project's arguments, the definition's number of runs, one
 * after another, each through a {@link SimulationInitializer}. The runs
 * read the exam store of the project's sources (or the one set as
 * {@link SimulatorProperty#EXAM_STORE}); nothing is written back to it.
 */
public final class Simulator2Impl implements Simulator2 {

    private static final Category log = Logger.getLogger(Simulator2Impl.class);

    private final LogDispatcher logDispatcher = new LogDispatcher();
    private final List<SimulatorEventListener> listeners = new CopyOnWriteArrayList<SimulatorEventListener>();
    private final Map<SimulatorProperty, Object> properties =
            new EnumMap<SimulatorProperty, Object>(SimulatorProperty.class);

    private SimulationProject project;
    private ExamStore store;
    private volatile boolean running;
    private volatile boolean stopped;
    private int failedRuns;
    private int goodRuns;

    @Override
    public void addLogListener(final LogListener listener) {
        Validator.notNull("listener", listener);
        logDispatcher.addLogListener(listener);
    }

    @Override
    public void removeLogListener(final LogListener listener) {
        logDispatcher.removeLogListener(listener);
    }

    @Override
    public void addEventListener(final SimulatorEventListener listener) {
        Validator.notNull("listener", listener);
        listeners.add(listener);
    }

    @Override
    public void removeEventListener(final SimulatorEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void setSummary(final SimulationProject summary) {
        Validator.notNull("summary", summary);
        if (running) {
            throw new IllegalStateException("The simulation is running.");
        }
        this.project = summary;
        this.store = null;
    }

    @Override
    public synchronized void setProperties(final Map<SimulatorProperty, Object> simulatorProperties) {
        Validator.notNull("simulatorProperties", simulatorProperties);
        properties.clear();
        properties.putAll(simulatorProperties);
        store = null;
    }

    /**
     * Get the store: opened from the project's primary and secondary sources
     * at the first call.
     *
     * @return the store.
     * @throws IllegalStateException when there is no project or the sources can't be read.
     */
    @Override
    public synchronized ExamStore getStore() {
        if (store == null) {
            final Object given = properties.get(SimulatorProperty.EXAM_STORE);
            if (given != null) {
                store = (ExamStore) given;
            } else {
                if (project == null || project.getPrimarySource() == null) {
                    throw new IllegalStateException("The simulation project names no exam repository.");
                }
                final List<File> banks = project.getSecondarySources();
                try {
                    store = RepositoryFactory.openExamStore(project.getPrimarySource(),
                                                            banks.toArray(new File[banks.size()]));
                } catch (ExamStoreException e) {
                    throw new IllegalStateException("Cannot open the exam repository "
                                                    + project.getPrimarySource(), e);
                }
            }
        }
        return store;
    }

    /**
     * Make every run of the project, on the calling thread. A call while the
     * runs are going on (a run calls it when it ends) does nothing.
     *
     * @throws IllegalStateException when no project was set.
     */
    @Override
    public void start() {
        synchronized (this) {
            if (running) {
                return;
            }
            if (project == null) {
                throw new IllegalStateException("No simulation project was set.");
            }
            running = true;
            stopped = false;
            failedRuns = 0;
            goodRuns = 0;
        }
        try {
            runAll();
        } finally {
            synchronized (this) {
                running = false;
                store = null;
            }
        }
    }

    /**
     * Stop after the run going on.
     */
    @Override
    public void stop() {
        stopped = true;
    }

    /**
     * Determine whether the runs are going on.
     *
     * @return true while running.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Retrieve the number of runs that failed in the last simulation.
     *
     * @return the count.
     */
    public int getFailedRuns() {
        return failedRuns;
    }

    /**
     * Retrieve the number of runs that ended well in the last simulation.
     *
     * @return the count.
     */
    public int getGoodRuns() {
        return goodRuns;
    }

    @Override
    public void fireProgressEvent(final SimulatorEventListener.SimulatorProgressEvent event) {
        for (final SimulatorEventListener listener : listeners) {
            listener.simulationProgressed(event);
        }
    }

    @Override
    public void logRunMessage(final SimulatorSettings run, final String s) {
        logDispatcher.logEvent(new LogEvent(System.currentTimeMillis(), Level.INFO, run.getOutputPrefix(), s));
    }

    private void runAll() {
        final List<String> exams = project.getArguments();
        final List<SimulationDefinition> definitions = new ArrayList<SimulationDefinition>();
        int total = 0;
        for (final SimulationDefinition definition : project.getDefinitions()) {
            if (definition.isEnabled()) {
                definitions.add(definition);
                total += definition.getRunCount() * exams.size();
            }
        }
        final Object failFastValue = properties.get(SimulatorProperty.FAIL_FAST);
        final boolean failFast = failFastValue != null ? (Boolean) failFastValue : project.isEnabled();

        int index = 0;
        for (final SimulationDefinition definition : definitions) {
            prepareExposureFile(definition);
            for (final String exam : exams) {
                for (int run = 1; run <= definition.getRunCount(); run++) {
                    if (stopped) {
                        log.info("The simulation was stopped after " + index + " of " + total + " runs.");
                        return;
                    }
                    if (index > 0) {
                        pause(definition.getInterval());
                    }
                    index++;
                    // a result file of an earlier simulation does not pass for this run's
                    definition.getOutputFile(exam, run).delete();
                    final SimulationRun settings = new SimulationRun(project, definition, new ArrayList<String>(),
                                                                     run, total, exam, index, total);
                    if (!runOne(settings) && failFast) {
                        log.info("The simulation stops at the failed run " + index + " of " + total + '.');
                        return;
                    }
                }
            }
        }
    }

    /**
     * Make one run.
     *
     * @return true when it ended well.
     */
    private boolean runOne(final SimulationRun settings) {
        final SimulationInitializer initializer;
        try {
            initializer = new SimulationInitializer(this, settings, logDispatcher);
        } catch (RuntimeException e) {
            failedRuns++;
            final Throwable cause = e.getCause() != null ? e.getCause() : e;
            log.error("Cannot set up the run " + settings.getOutputPrefix(), cause);
            fireProgressEvent(new SimulatorEventListener.SimulatorProgressEvent(
                    settings, Collections.singletonList(String.valueOf(cause.getMessage())),
                    Collections.<String>emptyList(),
                    SimulatorEventListener.SimulatorProgressEvent.SimulationState.FAILED,
                    settings.getTimeLimit(), settings.getThreadCount()));
            return false;
        }
        try {
            initializer.run();
            goodRuns++;
            return true;
        } catch (RuntimeException e) {
            // the initializer has published the failure
            failedRuns++;
            log.error("The run " + settings.getOutputPrefix() + " failed", e);
            return false;
        }
    }

    /**
     * A tracing definition's runs share a restart exposure file, which they
     * also read as a content mask: it starts empty.
     */
    private static void prepareExposureFile(final SimulationDefinition definition) {
        if (!definition.isTracing()) {
            return;
        }
        final File file = definition.getWorkingDirectory();
        if (file.exists()) {
            return;
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the exposure file " + file, e);
        }
    }

    private void pause(final int milliseconds) {
        if (milliseconds <= 0) {
            return;
        }
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            stopped = true;
        }
    }
}
