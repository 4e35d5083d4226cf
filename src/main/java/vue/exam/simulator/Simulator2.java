package vue.exam.simulator;

import com.vue.core.log.LogListener;

import java.util.Map;

import vue.exam.core.content.ExamStore;
import vue.exam.simulator.model.SimulationProject;

/**
 * Simulator2
 * <p/>
 * Interface for system components responsible for running the
 * exam system.
 */
public interface Simulator2 {

    /**
     * Add the specified log listener.
     *
     * @param listener the listener.
     */
    void addLogListener(final LogListener listener);

    /**
     * Add the specified listener.
     *
     * @param listener the listener.
     */
    void addEventListener(final SimulatorEventListener listener);

    /**
     * Set the current summary.
     *
     * @param summary the summary.
     */
    void setSummary(final SimulationProject summary);

    /**
     * Start the run.
     */
    void start();

    /**
     * Get the store.
     *
     * @return the store.
     */
    ExamStore getStore();

    /**
     * Stop the run.
     */
    void stop();

    /**
     * fire a progress event.
     *
     * @param event the event.
     */
    void fireProgressEvent(final SimulatorEventListener.SimulatorProgressEvent event);

    /**
     * Log a message to the specified run.
     *
     * @param run the run.
     * @param s   the message.
     */
    void logRunMessage(final SimulatorSettings run,
                       final String s);

    /**
     * Remove the specified log listener.
     *
     * @param listener the listener.
     */
    void removeLogListener(LogListener listener);

    /**
     * Remove the specified listener.
     *
     * @param listener the listener.
     */
    void removeEventListener(SimulatorEventListener listener);

    /**
     * Set the properties that apply
     * to the simulator.
     *
     * @param simulatorProperties the properties.
     */
    void setProperties(Map<SimulatorProperty, Object> simulatorProperties);
}
