package vue.exam.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Temporary files of the exam programs. They are made in one directory (<code>vue-exam</code> below the
 * system's temporary directory, or the directory named by the system property
 * <code>vue.exam.tempdir</code>), deleted when the program ends and, should a program end abnormally,
 * by {@link #cleanUp()} when the next one starts.
 */
public final class TempFileUtil {

	private static final Logger LOG = Logger.getLogger(TempFileUtil.class);

	private static final String PREFIX = "vue";

	private TempFileUtil() {
	}

	/**
	 * Returns the directory of the temporary files, made when missing.
	 */
	public static synchronized File getTempFileDirectory() {
		String configured = System.getProperty("vue.exam.tempdir");
		File directory = configured != null ? new File(configured) : new File(System.getProperty("java.io.tmpdir"), "vue-exam");
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IllegalStateException("Cannot make the temporary directory " + directory.getAbsolutePath());
		}
		return directory;
	}

	/**
	 * Makes a temporary file whose name ends with the extension (or with the name given).
	 */
	public static File createTempFile(String extension) {
		return create(PREFIX, extension, getTempFileDirectory());
	}

	/**
	 * Returns the temporary file of the name given in the directory (made when missing), deleted when the
	 * program ends: those who write it under that name find it again by the name (scanned pages and their
	 * thumbnails, a spreadsheet's cache).
	 */
	public static File createTempFile(File directory, String name) {
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IllegalStateException("Cannot make the directory " + directory.getAbsolutePath());
		}
		File file = new File(directory, name.replace('/', '_').replace('\\', '_'));
		file.deleteOnExit();
		return file;
	}

	/**
	 * Makes a temporary file whose name starts with the prefix and ends with the suffix.
	 */
	public static File createTempFile(String prefix, String suffix) {
		return create(prefix, suffix, getTempFileDirectory());
	}

	/**
	 * Deletes the files left in the temporary directory.
	 */
	public static synchronized void cleanUp() {
		File[] files = getTempFileDirectory().listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			delete(file);
		}
	}

	private static File create(String prefix, String suffix, File directory) {
		String safePrefix = prefix == null || prefix.length() < 3 ? PREFIX + (prefix == null ? "" : prefix) : prefix;
		String name = suffix == null ? null : suffix.replace('/', '_').replace('\\', '_');
		String safeSuffix = name == null || name.length() == 0 || name.startsWith(".") ? name : '.' + name;
		try {
			if (!directory.isDirectory() && !directory.mkdirs()) {
				throw new IOException("Cannot make the directory " + directory.getAbsolutePath());
			}
			File file = File.createTempFile(safePrefix, safeSuffix, directory);
			file.deleteOnExit();
			return file;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot make a temporary file in " + directory.getAbsolutePath(), e);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (!file.delete()) {
			LOG.warn("Cannot delete the temporary file " + file.getAbsolutePath());
		}
	}
}
