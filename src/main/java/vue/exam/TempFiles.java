/*
 * Static helpers that pass temporary-file creation to TempFileUtil, either with no directory or
 * under a given parent directory.
 */
package vue.exam;

import java.io.File;

import org.apache.log4j.Logger;

import vue.exam.util.TempFileUtil;

public final class TempFiles {
    public static boolean enabled;
    private static final Logger log;

    static {
        log = Logger.getLogger(TempFiles.class);
    }

    private TempFiles() {
    }

    public static File createTempFile(String extension) {
        return TempFileUtil.createTempFile(extension);
    }

    /**
     * Passes the parent and the extension through to TempFileUtil.createTempFile unchanged.
     */
    public static File createTempFileIn(File parent, String extension) {
        return TempFileUtil.createTempFile(parent, extension);
    }
}
