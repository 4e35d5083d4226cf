/*
 * Opens a result file for writing as buffered UTF-8 text, giving a new writer on each call.
 */
package vue.exam.driver.result;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Opens a result file as plain UTF-8 text (not obfuscated).
 */
public class PlainFileOpener implements FileOpener {

    @Override
    public Writer open(File file) throws FileNotFoundException {
        // Without the append flag, any existing file is emptied; the caller must close the writer
        // so the buffered text reaches the file.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
    }
}
