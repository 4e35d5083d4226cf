package vue.exam.driver.ui.components.webresponse;

import java.io.File;

/**
 * Where the browser showing web responses keeps its cache: the temporary files (primary), the
 * cookies (secondary) and the history (tertiary). The system properties
 * <code>webresponse.cache.primary</code>, <code>.secondary</code>, <code>.tertiary</code> and
 * <code>webresponse.cache.source</code> override the defaults of the Windows browser control.
 */
public final class CacheSettings {

	private static final String PREFIX = "webresponse.cache.";

	private CacheSettings() {
	}

	/**
	 * @return the name of the browser whose cache is cleaned
	 */
	public static String getSourceName() {
		return System.getProperty(PREFIX + "source", "Internet Explorer");
	}

	public static String getPrimaryDirPath() {
		return path("primary", "INetCache");
	}

	public static String getSecondaryDirPath() {
		return path("secondary", "INetCookies");
	}

	public static String getTertiaryDirPath() {
		return path("tertiary", "History");
	}

	private static String path(final String name, final String windowsFolder) {
		final String configured = System.getProperty(PREFIX + name);
		if (configured != null && !configured.isEmpty()) {
			return configured;
		}
		final String localAppData = System.getenv("LOCALAPPDATA");
		final File base = localAppData != null ? new File(localAppData)
				: new File(System.getProperty("user.home"), "AppData" + File.separator + "Local");
		return new File(base, "Microsoft" + File.separator + "Windows" + File.separator + windowsFolder).getPath();
	}
}
