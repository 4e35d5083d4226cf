/*
 * Accepts only regular files whose name ends with one of the listed image extensions, ignoring
 * case; directories are rejected first.
 */
package vue.exam.driver.ui.controllers;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the image files (by extension) of a scan directory.
 */
class ImageFileFilter implements FileFilter
{
	private static final String[] EXTENSIONS = { ".png", ".jpg", ".jpeg", ".gif", ".bmp", ".tif", ".tiff" };

	@Override
	public boolean accept(final File file)
	{
		if (!file.isFile())
		{
			return false;
		}
		// A fixed locale makes "SCAN.JPG" match ".jpg" whatever the default locale is.
		final String name = file.getName().toLowerCase(Locale.US);
		for (String extension : EXTENSIONS)
		{
			if (name.endsWith(extension))
			{
				return true;
			}
		}
		return false;
	}
}
