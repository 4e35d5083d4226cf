/*
 * Declares what a simulator run is configured from: a name and run id, a time limit, an output
 * prefix and directories, a logging level, a thread count, verbosity, randomization and tracing
 * flags, source files and the project. It also declares hooks that apply a list of string
 * arguments to an initializer and that add beans to a Spring registry and to a secondary factory.
 */
package vue.exam.simulator;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;

import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulatorLoggingLevel;

public interface SimulatorSettings {

    public String buildLabel(int exam,
                             int iter);

    public void applyOptions(SimulationInitializer initializer,
                             List<String> argument);

    public String getName();

    public int getTimeLimit();

    public String getOutputPrefix();

    public File getOutputDirectory();

    public SimulatorLoggingLevel getLoggingLevel();

    public String getRunId();

    public File getWorkingDirectory();

    public SimulationProject getSimulatorContext();

    public int getThreadCount();

    public boolean isVerbose();

    public boolean isRandomized();

    public boolean isTracing();

    public void setExamName(String examName);

    Set<File> getSourceFiles();

    void registerBeans(BeanDefinitionRegistry registry);

    void configureFactory(SecondaryBeanFactory beanFactory);
}
