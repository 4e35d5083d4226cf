package vue.exam.simulator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

/**
 * SimulatorEventListener
 * <p/>
 * Receives the progress of the runs of a simulator.
 */
public interface SimulatorEventListener extends EventListener {

    /**
     * A run started, ended or failed.
     *
     * @param event the event.
     */
    void simulationProgressed(SimulatorProgressEvent event);

    /**
     * SimulatorProgressEvent
     * <p/>
     * The state of one run; its source is the run's {@link SimulatorSettings}.
     */
    class SimulatorProgressEvent extends EventObject {

        private static final long serialVersionUID = 1L;

        /**
         * The states of a run.
         */
        public enum SimulationState {
            /** The run started. */
            STARTED,
            /** The run ended well. */
            COMPLETED_SUCCESSFULLY,
            /** The last run of the simulation ended well. */
            ALL_COMPLETED_SUCCESSFULLY,
            /** The run failed. */
            FAILED
        }

        private final List<String> errors;
        private final List<String> messages;
        private final SimulationState state;
        private final int run;
        private final int runCount;

        /**
         * @param settings the run.
         * @param errors   the errors of the run.
         * @param messages the messages the run reported.
         * @param state    the state.
         * @param run      the number of the run.
         * @param runCount the number of runs it belongs to.
         */
        public SimulatorProgressEvent(final SimulatorSettings settings,
                                      final List<String> errors,
                                      final List<String> messages,
                                      final SimulationState state,
                                      final int run,
                                      final int runCount) {
            super(settings);
            this.errors = Collections.unmodifiableList(new ArrayList<String>(errors));
            this.messages = Collections.unmodifiableList(new ArrayList<String>(messages));
            this.state = state;
            this.run = run;
            this.runCount = runCount;
        }

        public SimulatorSettings getSettings() {
            return (SimulatorSettings) getSource();
        }

        public List<String> getMessages() {
            return messages;
        }

        public SimulationState getState() {
            return state;
        }

        public int getRun() {
            return run;
        }

        public int getRunCount() {
            return runCount;
        }

        @Override
        public String toString() {
            return getSettings().getOutputPrefix() + " run " + run + ' ' + state
                    + (errors.isEmpty() ? "" : " " + errors);
        }
    }
}
