package vue.exam.driver.ui.components.webresponse;

/**
 * The HTTP methods of the REST calls of web responses.
 */
public enum HTTPMethod {
	/**
	 * Only these two methods are offered for web response calls.
	 */
	GET,
	POST
}
