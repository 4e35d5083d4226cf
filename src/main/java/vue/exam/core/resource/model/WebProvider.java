package vue.exam.core.resource.model;

import java.net.URL;

/**
 * Where web material (pages shown in an embedded browser) is served from.
 */
public interface WebProvider
{
	/**
	 * @return the address of the material
	 */
	URL getURL();
}
