package vue.exam.driver.ui.accommodation;

import java.io.File;
import java.net.URI;
import java.util.Map;

import com.vue.util.Validator;

import vue.exam.driver.ui.SearchStrategy;
import vue.exam.driver.ui.UriRegistry;

/**
 * Finds the file of an accommodation action among the file groups of the accommodation. A key
 * {@code GROUP:PATH} (its <code>${name}</code> tokens replaced by the parameters) names the file PATH in the group
 * GROUP: the first of the group's URIs (directories, in order) that holds the file gives its URI. A key whose group
 * is not registered, or whose file no directory holds, is returned with its tokens replaced.
 */
public final class FileGroupSearchStrategy implements SearchStrategy {

	private final UriRegistry registry;

	/**
	 * @param registry the file groups of the accommodation
	 */
	public FileGroupSearchStrategy(final UriRegistry registry) {
		Validator.notNull("registry", registry);
		this.registry = registry;
	}

	@Override
	public String evaluate(final String key, final Map<String, String> parameters) {
		Validator.notEmpty("key", key);
		String value = key;
		for (final Map.Entry<String, String> parameter : parameters.entrySet()) {
			// Tokens are replaced in the map's iteration order. A null parameter value is written
			// as the text "null".
			value = value.replace("${" + parameter.getKey() + '}', String.valueOf(parameter.getValue()));
		}
		final int colon = value.indexOf(':');
		// A key with no colon, or one that starts with a colon, names no group and is returned
		// with its tokens replaced.
		if (colon > 0) {
			final String path = value.substring(colon + 1);
			for (final String directory : registry.getGroup(value.substring(0, colon))) {
				// Entries starting with "file:" (any case) are read as URIs, so their escapes are
				// decoded. All other entries are read as plain paths.
				final File base = directory.regionMatches(true, 0, "file:", 0, 5) ? new File(URI.create(directory)) : new File(directory);
				final File file = new File(base, path);
				// Only a regular file counts. The first directory of the group that holds it wins.
				if (file.isFile()) {
					return file.toURI().toString();
				}
			}
		}
		return value;
	}
}
