package vue.exam.driver.result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Writes the records of the delivery log, one a line: to the log file once one is set, to the
 * "DeliveryLog" logger until then.
 */
public class DeliveryLogWriter {

    private static final Logger DELIVERY_LOG = Logger.getLogger("DeliveryLog");

    private File logFile;

    /**
     * Sets the file the records are appended to.
     *
     * @param logFile the file, or {@code null} to write to the logger
     */
    public synchronized void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    /**
     * Writes a record.
     *
     * @param record the record; written as its string form
     */
    public synchronized void write(Object record) {
        String line = String.valueOf(record).replace('\n', ' ').replace('\r', ' ');
        if (logFile == null) {
            DELIVERY_LOG.info(line);
            return;
        }
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true),
                StandardCharsets.UTF_8))) {
            out.println(line);
        } catch (IOException e) {
            DELIVERY_LOG.error("Could not write to " + logFile + ": " + line, e);
        }
    }
}
