package vue.exam.simulator.model;

/**
 * SimulationSummaryResultType
 * <p/>
 * The kinds of summary that a simulation project writes over all of its runs.
 */
public enum SimulationSummaryResultType {

    /** The results of every run gathered in one table. */
    DB,

    /** A summary made by the Groovy scripts of the definitions (all of them must be scripts). */
    GROOVY
}
