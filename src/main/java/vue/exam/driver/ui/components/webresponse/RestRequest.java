package vue.exam.driver.ui.components.webresponse;

/**
 * A REST request to a web response service.
 *
 * @param <T> the type of the response
 */
public interface RestRequest<T> {

	/**
	 * Sends the request and waits for the response.
	 *
	 * @return the response
	 * @throws RuntimeException if the service answers with an error
	 */
	T execute();
}
