package vue.exam.simulator.model;

import com.vue.core.project.DefaultProjectFault;
import com.vue.core.project.ProjectFault;
import com.vue.util.FileUtil;
import com.vue.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * SimulationDefinition
 * <p/>
 * One entry of a simulation project: how to answer the exam and how many
 * runs to make of each exam of the project, and where their results and
 * logs go.
 * <p/>
 * The files of a run are named after the result file (by default
 * <code>NAME.xf</code> in a directory NAME inside the project's output
 * directory, NAME being the definition's name): <code>NAME-EXAM-N.xf</code>
 * and its log <code>NAME-EXAM-N.log</code> (in the project's log directory).
 */
public class SimulationDefinition {

    private static final String RESULT_EXTENSION = ".xf";
    private static final String LOG_EXTENSION = "log";
    private static final String EXPOSURE_EXTENSION = ".exposure";

    private final SimulationProject project;
    private String name = "";
    private String description = "";
    private int runCount = 1;
    private int interval;
    private File sourceFile;
    private File outputFile;
    private boolean tracing;
    private SimulatorLoggingLevel loggingLevel = SimulatorLoggingLevel.INFO;
    private boolean enabled = true;
    private SimulationType type;
    private ParameterSet parameters;
    private boolean dirty;

    /**
     * @param project the project the definition belongs to.
     */
    public SimulationDefinition(final SimulationProject project) {
        Validator.notNull("project", project);
        this.project = project;
    }

    /**
     * Check the definition.
     *
     * @return the faults found, empty when none.
     */
    public Collection<ProjectFault> validate() {
        final List<ProjectFault> faults = new ArrayList<ProjectFault>();
        if (!FileUtil.isSafeName(name)) {
            faults.add(new DefaultProjectFault(true, "The simulation name '" + name
                    + "' is empty or holds one of " + FileUtil.unsafeCharacters()));
        }
        if (runCount < 1) {
            faults.add(new DefaultProjectFault(true, "The simulation " + name + " must make at least one run."));
        }
        if (interval < 0) {
            faults.add(new DefaultProjectFault(true, "The interval of the simulation " + name + " is negative."));
        }
        if (sourceFile != null && !sourceFile.exists()) {
            faults.add(new DefaultProjectFault(true, "The content mask " + sourceFile.getAbsolutePath()
                    + " of the simulation " + name + " does not exist."));
        }
        if (type == null) {
            faults.add(new DefaultProjectFault(true, "The simulation " + name + " has no type."));
        } else {
            final ParameterKey first = type.getParamaterKeys().get(0);
            if (parameters == null || parameters.get(first) == null) {
                faults.add(new DefaultProjectFault(true, "The simulation " + name + " needs the parameter "
                        + first.toString().toLowerCase() + '.'));
            }
        }
        if (parameters != null) {
            for (final Map.Entry<ParameterKey, Object> entry : parameters.getValues().entrySet()) {
                if (entry.getValue() instanceof File && !((File) entry.getValue()).exists()) {
                    faults.add(new DefaultProjectFault(true, "The file " + ((File) entry.getValue()).getAbsolutePath()
                            + " of the parameter " + entry.getKey().toString().toLowerCase()
                            + " of the simulation " + name + " does not exist."));
                }
            }
        }
        return faults;
    }

    /**
     * Retrieve the result file of a run.
     *
     * @param examName the exam.
     * @param run      the number of the run (from 1).
     * @return the result file.
     */
    public File getOutputFile(final String examName, final int run) {
        final File base = outputFile != null ? outputFile : new File(getDirectory(), name + RESULT_EXTENSION);
        final String fileName = base.getName();
        final int dot = fileName.lastIndexOf('.');
        final String stem = dot > 0 ? fileName.substring(0, dot) : fileName;
        final String extension = dot > 0 ? fileName.substring(dot) : "";
        return new File(base.getAbsoluteFile().getParentFile(), stem + '-' + examName + '-' + run + extension);
    }

    /**
     * Retrieve the log file of a run: named like its result file, in the
     * project's log directory, or beside the result file when the project
     * has none.
     *
     * @param examName the exam.
     * @param run      the number of the run (from 1).
     * @return the log file.
     */
    public File getOutputDirectory(final String examName, final int run) {
        final File logFile = FileUtil.substituteExtension(getOutputFile(examName, run), LOG_EXTENSION);
        final File logDirectory = project.getLogDirectory();
        return logDirectory == null ? logFile : new File(logDirectory, logFile.getName());
    }

    /**
     * Retrieve the restart exposure file that the runs share when the
     * definition traces the exposed content.
     *
     * @return the file.
     */
    public File getWorkingDirectory() {
        return new File(getDirectory(), name + EXPOSURE_EXTENSION);
    }

    /**
     * The directory of the definition's files: named after the definition,
     * inside the project's output directory.
     */
    private File getDirectory() {
        File root = project.getOutputDirectory();
        if (root == null) {
            root = project.getRootDirectory();
        }
        return root == null ? new File(name).getAbsoluteFile() : new File(root, name);
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name == null ? "" : name;
        dirty = true;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
        dirty = true;
    }

    /**
     * Retrieve the number of runs made of each exam.
     *
     * @return the count.
     */
    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(final int runCount) {
        this.runCount = runCount;
        dirty = true;
    }

    /**
     * Retrieve the pause between two runs.
     *
     * @return the pause in milliseconds.
     */
    public int getInterval() {
        return interval;
    }

    public void setInterval(final int interval) {
        this.interval = interval;
        dirty = true;
    }

    /**
     * Retrieve the content mask file that the runs apply.
     *
     * @return the file, or null.
     */
    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(final File sourceFile) {
        this.sourceFile = sourceFile;
        dirty = true;
    }

    /**
     * Retrieve the result file that names the result files of the runs.
     *
     * @return the file, or null for the default.
     */
    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(final File outputFile) {
        this.outputFile = outputFile;
        dirty = true;
    }

    /**
     * Determine whether the runs keep a restart exposure file.
     *
     * @return true if so.
     */
    public boolean isTracing() {
        return tracing;
    }

    public void setTracing(final boolean tracing) {
        this.tracing = tracing;
        dirty = true;
    }

    public SimulatorLoggingLevel getLoggingLevel() {
        return loggingLevel;
    }

    public void setLoggingLevel(final SimulatorLoggingLevel loggingLevel) {
        Validator.notNull("loggingLevel", loggingLevel);
        this.loggingLevel = loggingLevel;
        dirty = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        dirty = true;
    }

    public SimulationType getType() {
        return type;
    }

    public void setType(final SimulationType type) {
        this.type = type;
        dirty = true;
    }

    /**
     * Retrieve the parameters.
     *
     * @return the parameters, empty ones of the type when none were set.
     */
    public ParameterSet getParameters() {
        if (parameters == null && type != null) {
            parameters = new ParameterSet(type);
        }
        return parameters;
    }

    public void setParameters(final ParameterSet parameters) {
        this.parameters = parameters;
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public String toString() {
        return name;
    }
}
