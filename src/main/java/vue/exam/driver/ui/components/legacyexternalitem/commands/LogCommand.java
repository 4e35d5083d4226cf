package vue.exam.driver.ui.components.legacyexternalitem.commands;

import java.util.Arrays;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An error, warning or note that an external item writes to the delivery log.
 */
public final class LogCommand {

    private static final Category LOG = Logger.getLogger(LogCommand.class);

    private final Level level;
    private final String text;

    private LogCommand(Level level, String text) {
        this.level = level;
        this.text = text;
    }

    /**
     * @return an error of an item
     */
    public static LogCommand makeError(int errorNumber, String description, String appName, String moduleName,
            String routine, int lineNumber, String[] otherInfo) {
        return new LogCommand(Level.ERROR, "Error " + errorNumber + " in " + appName + '/' + moduleName + '.' + routine
                + " line " + lineNumber + ": " + description + details(otherInfo));
    }

    /**
     * @return a warning of an item
     */
    public static LogCommand makeWarning(String moduleName, String routine, String[] otherInfo) {
        return new LogCommand(Level.WARN, "Warning in " + moduleName + '.' + routine + details(otherInfo));
    }

    /**
     * @return a note of an item
     */
    public static LogCommand makeNote(String moduleName, String routine, String[] otherInfo) {
        return new LogCommand(Level.INFO, "Note from " + moduleName + '.' + routine + details(otherInfo));
    }

    private static String details(String[] otherInfo) {
        return otherInfo == null || otherInfo.length == 0 ? "" : " " + Arrays.toString(otherInfo);
    }

    /**
     * @return the level the entry is logged at
     */
    public Level getLevel() {
        return level;
    }

    /**
     * @return the text logged
     */
    public String getText() {
        return text;
    }

    /**
     * Writes the entry to the log.
     */
    public void execute() {
        LOG.log(level, text);
    }
}
