package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.resource.TokenResolver;

/**
 * The file groups of an accommodation: named lists of URIs searched for the files of the
 * actions.
 */
public final class UriRegistry {

	private final TokenResolver tokenResolver;
	private final Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();

	/**
	 * @param tokenResolver resolves the tokens of URIs
	 */
	public UriRegistry(final TokenResolver tokenResolver) {
		Validator.notNull("tokenResolver", tokenResolver);
		this.tokenResolver = tokenResolver;
	}

	/**
	 * @param name the name of the group
	 * @param uris its URIs, in search order
	 * @throws IllegalArgumentException if a group of the name exists
	 */
	public synchronized void addGroup(final String name, final List<String> uris) {
		Validator.notEmpty("name", name);
		Validator.notNull("uris", uris);
		if (groups.containsKey(name)) {
			throw new IllegalArgumentException("The file group " + name + " is registered already");
		}
		groups.put(name, Collections.unmodifiableList(new ArrayList<String>(uris)));
	}

	/**
	 * @param name the name of a group
	 * @return its URIs, empty if there is no such group
	 */
	public synchronized List<String> getGroup(final String name) {
		final List<String> uris = groups.get(name);
		return uris == null ? Collections.<String>emptyList() : uris;
	}

	/**
	 * @param uri a URI holding tokens
	 * @return the URI with its tokens resolved
	 */
	public String resolve(final String uri) {
		return tokenResolver.resolve(uri);
	}
}
