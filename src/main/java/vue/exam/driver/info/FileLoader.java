package vue.exam.driver.info;

import com.vue.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Reads delivery files.
 */
public final class FileLoader {

    private FileLoader() {
    }

    /**
     * Reads the whole file.
     *
     * @param file the file
     * @return the file's bytes
     * @throws UncheckedIOException if the file can not be read
     */
    public static byte[] readFileBytes(final File file) {
        Validator.notNull("file", file);
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file.getAbsolutePath(), e);
        }
    }
}
