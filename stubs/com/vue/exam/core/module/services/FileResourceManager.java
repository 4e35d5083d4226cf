/* Stand-in for the vendor's com.vue.exam.core.module.services.FileResourceManager: finds the files that
 * exam content and components name. */
package com.vue.exam.core.module.services;

import java.io.File;

public interface FileResourceManager {

	/**
	 * Returns the file of the named resource, or <code>null</code> when there is none.
	 *
	 * @param mimeType the type of the resource, or <code>null</code>
	 */
	File getResource(String resourceName, String mimeType);

	/**
	 * Returns the content of the named resource, or <code>null</code> when there is none.
	 */
	byte[] getResourceInBytes(String key);
}
