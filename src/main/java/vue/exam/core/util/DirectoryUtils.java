package vue.exam.core.util;

import java.io.File;
import java.io.IOException;

/**
 * Directory utilities.
 */
public final class DirectoryUtils {

	private DirectoryUtils() {
	}

	/**
	 * Copies the file, or the directory with everything below it, into the target directory (created
	 * when missing), keeping its name.
	 *
	 * @throws IOException when the source does not exist or a directory cannot be made
	 */
	public static void copyInto(File source, File targetDirectory) throws IOException {
		if (!source.exists()) {
			throw new IOException("No such file: " + source.getAbsolutePath());
		}
		if (!targetDirectory.isDirectory() && !targetDirectory.mkdirs()) {
			throw new IOException("Cannot make the directory " + targetDirectory.getAbsolutePath());
		}
		File target = new File(targetDirectory, source.getName());
		if (source.isDirectory()) {
			File[] children = source.listFiles();
			if (!target.isDirectory() && !target.mkdirs()) {
				throw new IOException("Cannot make the directory " + target.getAbsolutePath());
			}
			if (children != null) {
				for (File child : children) {
					copyInto(child, target);
				}
			}
		} else {
			FileUtils.copyFile(source, target);
		}
	}
}
