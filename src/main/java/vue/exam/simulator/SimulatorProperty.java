package vue.exam.simulator;

/**
 * SimulatorProperty
 * <p/>
 * The properties that can be set on a {@link Simulator2}.
 */
public enum SimulatorProperty {

    /**
     * A {@link Boolean}: stop at the first failed run. By default the
     * project's setting ({@link SimulatorProject#isEnabled()}).
     */
    FAIL_FAST,

    /**
     * A {@link vue.exam.core.content.ExamStore}: the store that the runs use
     * instead of the one opened from the project's sources.
     */
    EXAM_STORE
}
