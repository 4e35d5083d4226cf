package vue.exam.driver.ui.components.webresponse;

import com.vue.util.Validator;

import javax.ws.rs.WebApplicationException;

import org.apache.cxf.jaxrs.client.WebClient;

/**
 * Fetches a resource of a web response service by GET: the resource lies below the context path of
 * the service client.
 *
 * @param <T> the type of the resource
 */
public class WebResponseRequest<T> implements RestRequest<T> {

	private final WebClient client;
	private final String context;
	private final String resource;
	private final Class<T> type;

	/**
	 * @param client the client of the service
	 * @param context the context path, may be empty
	 * @param resource the resource path, may be empty
	 * @param type the type of the resource
	 */
	public WebResponseRequest(final WebClient client, final String context, final String resource, final Class<T> type) {
		Validator.notNull("client", client);
		Validator.notNull("type", type);
		this.client = client;
		this.context = context;
		this.resource = resource;
		this.type = type;
	}

	/**
	 * @return the resource
	 * @throws RuntimeException if the service answers with an error
	 */
	public T fetch() {
		final WebClient call = WebClient.fromClient(client);
		if (context != null && !context.isEmpty()) {
			call.path(context);
		}
		if (resource != null && !resource.isEmpty()) {
			call.path(resource);
		}
		try {
			return call.get(type);
		} catch (final WebApplicationException e) {
			throw new RuntimeException("GET " + call.getCurrentURI() + " failed: " + e.getResponse().getStatus(), e);
		}
	}

	@Override
	public T execute() {
		return fetch();
	}
}
