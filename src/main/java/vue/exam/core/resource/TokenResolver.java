/*
 * Declares registration of key-value pairs and resolution of strings against them or against a
 * supplied map.
 */
package vue.exam.core.resource;

import java.util.Map;

public interface TokenResolver
{
	public void register(String key, String value);
	public String resolve(String label);
	public String resolve(String input, Map<String, String> map);
}
