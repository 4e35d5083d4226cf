package vue.exam.simulator;

import com.vue.exam.compiler.project.AssessmentProject;

import java.io.File;
import java.util.Collection;
import java.util.List;

import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationSummaryResultType;

/**
 * SimulatorProject
 * <p/>
 * Interface for access to simulator content model.
 */
public interface SimulatorProject extends AssessmentProject {

    /**
     * Define the content root directory.
     *
     * @param root the root directory.
     */
    void setRootDirectory(final File root);

    /**
     * Add a simulation definition.
     *
     * @param definition the definition.
     */
    void addDefinition(SimulationDefinition definition);

    /**
     * Determine if the file is used in the simulator.
     *
     * @param file the file.
     * @return true if the file is used, false otherwise.
     */
    boolean canUse(final File file);

    /**
     * Retrieve the files.
     *
     * @return the files.
     */
    List<File> getFiles();

    /**
     * Retrieve the output directory.
     *
     * @return the output directory.
     */
    File getOutputDirectory();

    /**
     * Retrieve the log directory.
     *
     * @return the directory.
     */
    File getLogDirectory();

    /**
     * Get the title of the simulationDescriptor.
     *
     * @return the title.
     */
    String getTitle();

    /**
     * Get the description.
     *
     * @return the description
     */
    String getDescription();


    /**
     * Retrieve the simulation definitions
     *
     * @return the simulationDefinitions.
     */
    List<SimulationDefinition> getDefinitions();

    /**
     * Determine if the simulationDescriptor is enabled.
     *
     * @return true if enabled, false if not.
     */
    boolean isEnabled();

    /**
     * Determine if the design is complete.
     *
     * @return true if the design is complete, false if not.
     */
    boolean isComplete();



    /**
     * Set the thread count.
     *
     * @param threadCount the thread count.
     */
    void setThreadCount(Integer threadCount);

    /**
     * Set the iteration count.
     *
     * @param iterationCount the iteration count.
     */
    void setRunCount(int iterationCount);


    /**
     * Remove the specified definition.
     *
     * @param definition the definition.
     */
    void removeDefinition(SimulationDefinition definition);

    /**
     * Set the template directory.
     *
     * @param i the directory.
     */
    void setTemplateDirectory(File i);


    /**
     * Set the failFast.
     *
     * @param b the failFast.
     */
    void setFailFast(boolean b);

    void setReportDirectory(File directory);

    /**
     * Retrieve the summary types.
     *
     * @return the summary types.
     */
    Collection<SimulationSummaryResultType> getSummaryTypes();

	List<String> getArguments();

	void setSourceDirectory(File f);

    void setAutoRun(boolean b);

    void setWorkingDirectory(File verificationFile);
}
