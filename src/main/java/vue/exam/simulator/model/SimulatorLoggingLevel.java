package vue.exam.simulator.model;

import org.apache.log4j.Level;

/**
 * SimulatorLoggingLevel
 * <p/>
 * How much a simulation run writes to its log file.
 */
public enum SimulatorLoggingLevel {

    DEBUG(Level.DEBUG),
    INFO(Level.INFO),
    WARN(Level.WARN),
    ERROR(Level.ERROR),
    OFF(Level.OFF);

    private final Level level;

    SimulatorLoggingLevel(final Level level) {
        this.level = level;
    }

    /**
     * Retrieve the log4j level.
     *
     * @return the level.
     */
    public Level getLevel() {
        return level;
    }
}
