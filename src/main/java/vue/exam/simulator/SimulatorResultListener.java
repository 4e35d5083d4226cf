/*
 * Result builder that can additionally be attached to a simulator and to a project.
 */
package vue.exam.simulator;

import vue.exam.driver.result.ResultBuilder;

public interface SimulatorResultListener extends ResultBuilder {
    void setResultHandler(Simulator simulator);

    void setProgressListener(SimulatorProject project);
}
