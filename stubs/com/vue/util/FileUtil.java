/* Stand-in for the vendor's com.vue.util.FileUtil: file name and text file helpers. */
package com.vue.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtil {

	private static final String UNSAFE = "\\/:*?\"<>|";

	private FileUtil() {
	}

	/** The characters that a file name may not hold. */
	public static String unsafeCharacters() {
		return UNSAFE;
	}

	/** True for a non-empty name with no path separator, wildcard or control character, and not "." or "..". */
	public static boolean isSafeName(String name) {
		if (name == null || name.trim().length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (char c : name.toCharArray()) {
			if (c < ' ' || UNSAFE.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/** The same file with its extension replaced (or added), e.g. exam.xml and "res" give exam.res. */
	public static File substituteExtension(File file, String extension) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = extension.startsWith(".") || extension.length() == 0 ? extension : "." + extension;
		return new File(file.getParentFile(), base + ext);
	}

	public static String readTextFromFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
