package vue.exam.driver.ui;

import java.util.Map;

/**
 * Evaluates a key with named parameters to a value (a URI, a text).
 */
public interface ValidationListener {

	/**
	 * @param key the key, may hold tokens of the parameters
	 * @param parameters the values of the tokens by name
	 * @return the value of the key
	 */
	String evaluate(String key, Map<String, String> parameters);
}
