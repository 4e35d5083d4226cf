/*
 * Finds three cache directories through CacheSettings when constructed and deletes their contents.
 * The date-based purges list a directory's top-level entries, keep those modified at or after the
 * date with filterOlderThan, and delete them without descending. The count-based purges delete
 * recursively and return how many entries went. The public static debugFlag, shared by every
 * instance, makes the deletion and filter methods return early when nonzero, and log messages come
 * from the strings table built at class load.
 */
package vue.exam.driver.ui.components.webresponse;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;

/**
 * Removes cached files from a primary, a secondary and a tertiary cache directory. A date can be given to restrict a purge to the
 * files last modified at or after that date.
 */
public class WebResponseFileCleaner {

	private static final Category logger = Logger.getLogger(WebResponseFileCleaner.class);
	private File primaryDir;
	private File secondaryDir;
	private File tertiaryDir;
	private String sourceName;

	/**
	 * Any nonzero value makes the delete methods return before deleting, makes filterOlderThan
	 * return its input unfiltered, and adds extra logging in the constructor.
	 */
	public static int debugFlag = 0;

	/**
	 * A directory is kept only if it exists now; a missing one leaves its field null, which the
	 * list methods treat as an empty directory. Each directory's path is logged whichever branch
	 * runs.
	 */
	public WebResponseFileCleaner() {
		this.sourceName = CacheSettings.getSourceName();
		String dirPath = CacheSettings.getPrimaryDirPath();
		File dirObj = new File(dirPath);
		if (dirObj.exists()) {
			this.primaryDir = dirObj;
			if (debugFlag != 0) {
				// Incremented only for the primary directory and only while debugFlag is nonzero.
				Event.counter++;
				logger.debug(strings[4] + dirPath);
			}
		} else {
			logger.debug(strings[4] + dirPath);
		}
		dirPath = CacheSettings.getSecondaryDirPath();
		dirObj = new File(dirPath);
		if (dirObj.exists()) {
			this.secondaryDir = dirObj;
			if (debugFlag != 0) {
				logger.debug(strings[5] + dirPath);
			}
		} else {
			logger.debug(strings[5] + dirPath);
		}
		dirPath = CacheSettings.getTertiaryDirPath();
		dirObj = new File(dirPath);
		if (dirObj.exists()) {
			this.tertiaryDir = dirObj;
			if (debugFlag != 0) {
				logger.debug(strings[6] + dirPath);
			}
		} else {
			logger.debug(strings[6] + dirPath);
		}
	}

	/**
	 * deletes the files of the primary cache directory that were last modified at or after the given date
	 */
	public void purgePrimary(Date purgeDate) throws IOException {
		File[] oldFilesToKill = filterOlderThan(listPrimaryFiles(), purgeDate);
		deleteFilesFromPrimary(oldFilesToKill);
	}

	public void purgeSecondary(Date purgeDate) throws IOException {
		File[] oldFilesToKill = filterOlderThan(listSecondaryFiles(), purgeDate);
		// Subdirectories are deleted only if already empty, since File.delete does not remove a
		// directory with contents, and failures are not reported.
		deleteFiles(oldFilesToKill);
	}

	protected String getLabel() {
		if (sourceName == null) {
			return "";
		}
		// Appended to the count log lines; empty when no source name was configured.
		return strings[2] + sourceName;
	}

	/**
	 * deletes all files of the secondary cache directory, descending into subdirectories
	 * 
	 * @return the number of files deleted
	 */
	public int purgeSecondaryCount() throws IOException {
		File[] filesToDelete = listSecondaryFiles();

		// Counts every deleted file and directory, so a subdirectory holding two files adds 3.
		int numDeleted = deleteRecursively(filesToDelete);
		logger.debug(numDeleted + strings[7] + new File(CacheSettings.getSecondaryDirPath()).getAbsolutePath() + getLabel() + "");
		return numDeleted;
	}

	/**
	 * deletes the files of the tertiary cache directory that were last modified at or after the given date
	 */
	public void purgeTertiary(Date purgeDate) throws IOException {
		File[] oldFilesToKill = filterOlderThan(listTertiaryFiles(), purgeDate);
		deleteFiles(oldFilesToKill);
	}

	/**
	 * deletes all files of the tertiary cache directory, descending into subdirectories
	 * 
	 * @return the number of files deleted
	 */
	public int purgeTertiaryCount() throws IOException {
		File[] filesToDelete = listTertiaryFiles();
		int numDeleted = deleteRecursively(filesToDelete);
		logger.debug(numDeleted + strings[13] + new File(CacheSettings.getTertiaryDirPath()).getAbsolutePath() + getLabel() + "");
		return numDeleted;
	}

	/**
	 * @return the number of files deleted
	 */
	public int deleteRecursively(File[] filesToPurgeFromCache) throws IOException {
		int numDeleted = 0;
		// A null array arrives when listFiles cannot list a directory, and it counts as nothing
		// deleted.
		if (filesToPurgeFromCache == null) {
			logger.debug(strings[10]);
			return 0;
		}
		if (filesToPurgeFromCache.length == 0) {
			logger.debug(strings[8]);
			return 0;
		}
		for (File current : filesToPurgeFromCache) {
			boolean fileExists = current.exists();
			// While debugFlag is nonzero, only the first entry is checked and nothing is deleted.
			if (debugFlag != 0)
				return fileExists ? 1 : 0;
			if (fileExists) {
				if (current.isDirectory()) {
					// Children are deleted first so that the directory is empty when its own
					// delete runs.
					int recursiveDeleted = deleteRecursively(current.listFiles());
					logger.debug(recursiveDeleted + strings[9] + current.getAbsolutePath() + "");
					numDeleted += recursiveDeleted;
				}
				boolean fileDeleted = current.delete();
				if (fileDeleted) {
					numDeleted++;
				} else if (strings[12].equals(current.getName())) {
					onMarkerFile();
				} else {
					logger.debug(strings[11] + current.getPath());
				}
			}
		}
		return numDeleted;
	}

	/**
	 * Hook for subclasses, called when the marker file could not be deleted.
	 */
	protected void onMarkerFile() {
	}

	/**
	 * Delete results are ignored, and the logged figure is the length of the array given.
	 */
	public static void deleteFiles(File[] filesToPurgeFromCache) throws IOException {
		for (File current : filesToPurgeFromCache) {
			// A nonzero debugFlag returns before any deletion and also skips the log line.
			if (debugFlag != 0)
				return;

			if (current.exists()) {
				current.delete();
			}
		}

		logger.debug(filesToPurgeFromCache.length + strings[1]);
	}

	/**
	 * deletes the given files and logs their count against the primary cache directory
	 */
	public void deleteFilesFromPrimary(File[] filesToPurgeFromCache) throws IOException {
		// Works like deleteFiles but names the primary directory and label in the log line.
		for (File current : filesToPurgeFromCache) {
			if (debugFlag != 0)
				return;

			if (current.exists()) {
				current.delete();
			}
		}

		logger.debug(filesToPurgeFromCache.length + strings[0] + new File(CacheSettings.getPrimaryDirPath()).getAbsolutePath() + getLabel() + "");
	}

	public File[] listMatchingFiles(String fullSourceName) throws MalformedURLException {
		// A malformed URL throws here, before the directory is checked.
		String keyFragment = extractDomainKey(fullSourceName);
		if (this.primaryDir != null && this.primaryDir.exists()) {
			return this.primaryDir.listFiles(new PatternFilenameFilter(keyFragment, null));
		} else {
			return new File[] {};
		}
	}

	/**
	 * Keeps files modified at or after the cutoff: with a cutoff of 1000 ms, files at 999, 1000
	 * and 1001 ms keep the last two. A file that no longer exists reports lastModified 0, so it is
	 * dropped for any positive cutoff.
	 */
	public static File[] filterOlderThan(File[] files, Date cutoffDate) {
		if (debugFlag != 0)
			return files;

		List files2 = new LinkedList<>();
		for (File current : files) {
			long fileLastModified = current.lastModified();
			long cutoffMillis = cutoffDate.getTime();
			if (fileLastModified < cutoffMillis) {
				/* skip as too old */
			} else if (fileLastModified == cutoffMillis) {
				files2.add(current);
				/* like it */
			} else {
				files2.add(current);
				/* like it */
			}
		}

		// Copies the kept files into an array in the order they were listed.
		File[] actual = new File[files2.size()];
		for (int i = 0; i < actual.length; i++) {
			actual[i] = (File) files2.get(i);
		}
		return actual;
	}

	public File[] listPrimaryFiles() {
		if (this.primaryDir != null && this.primaryDir.exists()) {
			// The null here is the ignored tag, so this filter accepts every name.
			return this.primaryDir.listFiles(new PatternFilenameFilter(null));
		} else {
			return new File[] {};
		}
	}

	public File[] listSecondaryFiles() {
		if (this.secondaryDir != null && this.secondaryDir.exists()) {
			// Unlike the primary listing, no filter is applied and subdirectories are included.
			return this.secondaryDir.listFiles();
		} else {
			return new File[] {};
		}
	}

	public File[] listTertiaryFiles() {
		if (this.tertiaryDir != null && this.tertiaryDir.exists()) {
			return this.tertiaryDir.listFiles();
		} else {
			return new File[] {};
		}
	}

	/**
	 * Reduces a URL's host to a key used to match cache file names in listMatchingFiles.
	 */
	private static String extractDomainKey(String fullSourceName) throws MalformedURLException {
		String key = new URL(fullSourceName).getHost();
		if (key.startsWith(strings[3])) {
			// Four characters are removed whatever the length of strings[3].
			key = key.substring(4);
		}
		String accum = "";
		StringTokenizer toks = new StringTokenizer(key, "");
		// countTokens reports only the tokens not yet consumed, so the bound shrinks as the loop
		// advances.
		for (int i = 0; i < toks.countTokens() - 1; i++) {
			key = accum.concat(toks.nextToken() + "");
			if (debugFlag != 0)
				return key;

			accum = key;
		}
		// The last character of the accumulated tokens is dropped.
		accum = accum.substring(0, accum.length() - 1);
		return accum;
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Because XOR is its own inverse, running the same key cycle again restores the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Message texts by index: 0 and 1 deletion counts, 2 label prefix, 3 host prefix, 4 to 6
	 * directory paths, 7 and 13 recursive counts, 8 and 10 empty or null input, 9 subdirectory
	 * count, 11 failed delete, 12 marker file name.
	 */
	private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

}
