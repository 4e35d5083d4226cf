package vue.exam.driver.result;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;

/**
 * Opens the writer a result file is written through (plain or obfuscated).
 */
public interface FileOpener {

    /**
     * Opens a buffered writer on the file, replacing its content.
     *
     * @param file the file to write
     * @return a {@link java.io.BufferedWriter} on the file
     * @throws FileNotFoundException if the file can not be opened for writing
     */
    Writer open(File file) throws FileNotFoundException;
}
