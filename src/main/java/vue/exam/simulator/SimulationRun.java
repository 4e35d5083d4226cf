package vue.exam.simulator;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.script.GroovyScriptCompiler;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.StubbedStartupListener;
import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulatorLoggingLevel;

/**
 * SimulationRun
 * <p/>
 * Class that represents a simulator run.
 * Encapsulates the configuration of a single run
 * within a full simulator run.
 */
public final class SimulationRun implements SimulatorSettings {

    // Encoded messages and keys, decoded once at class load.
    private static final String[] STRINGS = {
            decode("\"\0356B2$>,[;"), // 0: "resultFile"
            decode("\004\020 \027:5\024,A;\"\001eX8p\014-R~\"\015+\02781\021)R:~"), // 1: "The delivery of the run failed."
            decode("p\0120Y~"), // 2: " run "
            decode("pP"), // 3: " ("
            decode("y"), // 4: ")"
            decode("pP"), // 5: " ("
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""),
            decode("p\027#\027"), // 12: " of "
            decode("\002\015+\027"), // 13: "Run "
            decode(""),
            decode(""), decode("")
    };

    private SecondaryBeanFactory beanFactory;
    private final String examName;
    private final int finalIndex;
    private final int runCount;
    private final int terminalIndex;
    private final SimulationDefinition definition;
    private final int runIndex;
    private final SimulationProject summary;
    private List<String> logs;

    /**
     * Create instance of SimulationRun
     *
     * @param summary  the summary simulation
     * @param run      the simulationDescriptor.
     * @param logs     the logs.
     * @param runCount  the runCount that this run represents.
     * @param terminalIndex the verbose index.
     * @param examName  the examName
     * @param runIndex  the simulation runCount index.
     * @param finalIndex the final simulation runCount index.
     */
    public SimulationRun(final SimulationProject summary,
                         final SimulationDefinition run,
                         final List<String> logs,
                         final int runCount,
                         final int terminalIndex,
                         final String examName,
                         final int runIndex,
                         final int finalIndex) {
        Validator.notNull(STRINGS[10], summary);
        Validator.notNull(STRINGS[8], run);
        Validator.notNull(STRINGS[9], logs);
        Validator.notNull(STRINGS[7], runCount);
        Validator.notNull(STRINGS[11], terminalIndex);
        Validator.notNull(STRINGS[6], examName);

        this.summary = summary;
        this.definition = run;
        this.logs = logs;
        this.runCount = runCount;
        this.terminalIndex = terminalIndex;
        this.examName = examName;
        this.runIndex = runIndex;
        this.finalIndex = finalIndex;
    }

     @Override
     public void applyOptions(final SimulationInitializer s,
                              final List<String> commandList) {
        // Write small message, saying simulation has started.
        SimulatorEventListener.SimulatorProgressEvent event = new SimulatorEventListener.SimulatorProgressEvent(this,
                                                                  commandList,
                                                                  logs,
                                                                  SimulatorEventListener.SimulatorProgressEvent.SimulationState.STARTED,
                                                                  this.runCount,
                                                                  getThreadCount());
        s.publishProgress(event);

        GroovyScriptCompiler groovyInterpreter = null;
        try {
            final DeliveryController controller = s.makeSystem();

            controller.setWaitForShutdown(false);
            controller.addStartupListener(new StubbedStartupListener());
            final DeliveryErrorListener errorHandler = (DeliveryErrorListener)createBean(BeanType.CRITICAL_FAILURE_HANDLER);

            errorHandler.setListener(controller);


            // Released once the run is over.
            groovyInterpreter = (GroovyScriptCompiler)createBean(BeanType.GROOVY_INTERPRETER);

            final SimulatorResultListener resultListener = (SimulatorResultListener)createBean(BeanType.RESULT_WRITER);

            final Simulator immutableSystem = (Simulator)createBean(BeanType.IMMUTABLE_SIMULATOR_SYSTEM);
            resultListener.setResultHandler(immutableSystem);

            // the delivery starts on its first item and the definition drives it to its end
            new SimulationDriver(definition, groovyInterpreter).drive(controller, immutableSystem);

            if (errorHandler.isFailed()) {
                throw new IllegalStateException(STRINGS[1]);
            } else {
                if (isFinalRun()) {
                    resultListener.setProgressListener(getSimulatorContext());
                }

                if (isVerbose()) {
                    // Simulation run has finished.
                    event = new SimulatorEventListener.SimulatorProgressEvent(this,
                                                       commandList,
                                                       logs,
                                                       SimulatorEventListener.SimulatorProgressEvent.SimulationState.ALL_COMPLETED_SUCCESSFULLY,
                                                       this.runCount,
                                                       1);
                } else {
                    // Simulation run has finished.
                    event = new SimulatorEventListener.SimulatorProgressEvent(this,
                                                       commandList,
                                                       logs,
                                                       SimulatorEventListener.SimulatorProgressEvent.SimulationState.COMPLETED_SUCCESSFULLY,
                                                       this.runCount,
                                                       1);
                }

                s.publishProgress(event);
            }
        } finally {
            if (groovyInterpreter != null) {
                groovyInterpreter.release();
            }
        }
    }

    /**
     * Build the label that corresponds to an index and runCount.
     *
     * @param index the index.
     * @param total the total.
     * @return the label.
     */

    @Override
    public String buildLabel(final int index,
                             final int total) {
        return STRINGS[13] + index + STRINGS[12] + total + STRINGS[14];
    }


    /**
     * Create the specified bean.
     *
     * @param type the type of bean to create.
     * @return the bean.
     */
    private Object createBean(final BeanType type) {
        if (beanFactory == null) {
            throw new IllegalStateException(STRINGS[15]);
        }
        if (type == null) {
            throw new IllegalArgumentException(STRINGS[16]);
        }

        return beanFactory.create(type.getName());
    }


    /**
     * Returns the examName of this run.
     *
     * @return the examName
     */

    @Override
    public String getName() {
        return this.examName;
    }

    /**
     * Retrieve the runCount of the simulator.
     *
     * @return the runCount
     */
    @Override
    public int getTimeLimit() {
        return this.runCount;
    }

    /**
     * Creates an Output Prefix.
     *
     * @return OutputPrefix for this SimulationRun.
     */
    @Override
    public String getOutputPrefix() {
        return getRunId()
                + STRINGS[5]
                + getName()
                + ')';
    }

    /**
     * Retrieve the output directory.
     *
     * @return Output Directory for this SimulationRun.
     */
    @Override
    public File getOutputDirectory() {
        return definition.getOutputDirectory(examName, getTimeLimit());
    }

    /**
     * Retrieve the logging level.
     *
     * @return the logging level for this SimulationRun.
     */
    @Override
    public SimulatorLoggingLevel getLoggingLevel() {
        return definition.getLoggingLevel();
    }

    /**
     * Retrieve the identity of the run.
     *
     * @return the run identity.
     */
    @Override
    public String getRunId() {
        return definition.getName();
    }

    /**
     * Retrieve the working directory.
     *
     * @return the working directory.
     */
    @Override
    public File getWorkingDirectory() {
        return getDefinition().getWorkingDirectory();
    }

    public SimulationDefinition getDefinition() {
        return definition;
    }

    public int getRunIndex() {
        return runIndex;
    }

    @Override
    public SimulationProject getSimulatorContext() {
        return summary;
    }

    @Override
    public int getThreadCount() {
        return definition.getRunCount();
    }

    public boolean isFinalRun() {
        return runIndex == finalIndex;
    }

    public boolean isFirstRun() {
        return runIndex == 1;
    }

    @Override
    public boolean isVerbose() {
        return runIndex == terminalIndex;
    }

    @Override
    public boolean isRandomized() {
        return getSimulatorContext().isComplete();
    }

    @Override
    public boolean isTracing() {
        return getDefinition().isTracing();
    }

    @Override
    public void setExamName(final String name) {
        logs.add(name + STRINGS[3] + getRunId() + STRINGS[2] + getTimeLimit() + STRINGS[4]);
    }

    /**
     * Get the source files.
     *
     * @return the set of source files.
     */
    @Override
    public Set<File> getSourceFiles() {
        final Set<File> files = new HashSet<File>(2);
        if (getDefinition().getSourceFile() != null) {
            files.add(getDefinition().getSourceFile());
        }
        if (isTracing()) {
            files.add(getDefinition().getWorkingDirectory());
        }

        return files;
    }

    /**
     * Register the bean definitions in the factory.
     *
     * @param factory the factory.
     */
    @Override
    public void registerBeans(final BeanDefinitionRegistry factory) {
        final RootBeanDefinition beanDefinition = new RootBeanDefinition();
        beanDefinition.setBeanClass(File.class);

        beanDefinition.setConstructorArgumentValues(new ConstructorArgumentValues());

        final File outputFile = getDefinition().getOutputFile(getName(),
                                                              getTimeLimit());
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }

        beanDefinition.getConstructorArgumentValues().addGenericArgumentValue(
                outputFile.getAbsolutePath());

        factory.registerBeanDefinition(STRINGS[0], beanDefinition);
    }

    /**
     * Configure the specified bean factory.
     *
     * @param factory the bean factory.
     * @throws BeansException
     */
    @Override
    public void configureFactory(final SecondaryBeanFactory factory)
            throws BeansException {
        this.beanFactory = factory;
    }

   /**
     * Complete the run specifier.
     *
     * @param simulator     the simulator.
     * @return the number of complete runs.
     */
    public static int computeTotalRuns(final SimulatorProject simulator) {
        int total = 0;
        for (final SimulationDefinition runDefinition : simulator.getDefinitions()) {
            total += runDefinition.getRunCount() * simulator.getArguments().size();

        }
        return total;
    }

    /**
     * Decode an encoded literal.
     *
     * @param s the encoded literal.
     * @return the decoded text.
     */
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

}
