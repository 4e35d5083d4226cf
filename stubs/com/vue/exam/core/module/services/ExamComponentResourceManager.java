/* Stand-in for the vendor's com.vue.exam.core.module.services.ExamComponentResourceManager: the
 * resources of exam components, kept as files below one directory. */
package com.vue.exam.core.module.services;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class ExamComponentResourceManager implements FileResourceManager {

	private final File directory;

	public ExamComponentResourceManager(File directory) {
		this.directory = directory;
	}

	@Override
	public File getResource(String resourceName, String mimeType) {
		if (resourceName == null || resourceName.length() == 0) {
			return null;
		}
		File file = new File(directory, resourceName);
		return file.isFile() ? file : null;
	}

	@Override
	public byte[] getResourceInBytes(String key) {
		File file = getResource(key, null);
		if (file == null) {
			return null;
		}
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file.getAbsolutePath(), e);
		}
	}
}
