/*
 * Builds and runs one HTTP request against a REST endpoint with the CXF WebClient, returning the
 * response body converted to the requested type. The constructor validates its arguments and
 * creates the client for the base URI. It then appends the resource path and query parameters and
 * collects the headers, logging each step. execute issues a GET, or a form-encoded POST whose body
 * is the collected headers map; any other method throws IllegalStateException. An HTTP error
 * arrives as a WebApplicationException, which handleError logs and turns into a RuntimeException,
 * so a failed call never returns a value.
 */
package vue.exam.driver.ui.components.webresponse;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;

public final  class RestCall< T > implements RestRequest< T > {

	private static final Category logger;
	
	private final String endpoint;
	private final WebClient client;
	private final HTTPMethod method;
	/**
	 * Filled from headersVar in the constructor and sent only as the POST form body.
	 */
	private final MultivaluedMap<String, Object> headers = new MetadataMap<String, Object>();
	private final Class< T > responseType;
	/**
	 * When nonzero at construction, only the first query parameter and the first header are
	 * applied, and neither summary is logged.
	 */
	public static int instanceCount;
	private static final String[] strings;
	
	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
		logger = Logger.getLogger(RestCall.class);
	}
	
	public RestCall(String endpoint, String baseUri, String resource, Map<String, String> params, Map<String, String> headersVar,
			HTTPMethod method, Class< T > responseType) {
		int count = instanceCount;
		// An empty endpoint or base URI, or a null method or response type, fails here before the
		// client is created.
		Validator.notEmpty(strings[14], endpoint);
		Validator.notEmpty(strings[11], baseUri);
		Validator.notNull(strings[10], method);
		Validator.notNull(strings[3], responseType);
		this.endpoint = endpoint;
		this.method = method;
		this.responseType = responseType;
		this.client = WebClient.create(baseUri);

		logger.info(strings[4] + endpoint + strings[9]);
		logger.info(strings[7] + baseUri);
		logger.info(strings[13] + resource);
		logger.info(strings[8] + method);

		// The resource is optional; an empty one leaves the client at the base URI.
		if (!StringUtil.isEmpty(resource)) {
			client.path(resource);
		}

		// Each entry becomes a query parameter and is also appended to the log text as a bracketed
		// key:value pair.
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			logParams: {
				for (Map.Entry<String, String> en : params.entrySet()) {
					client.query(en.getKey(), en.getValue());
					sb.append(strings[12]).append(en.getKey()).append(':').append(en.getValue()).append(']');
					// Leaving the labelled block stops adding the remaining parameters and also
					// skips the summary log line.
					if (count != 0) {
						break logParams;
					}
				}
				logger.info(strings[5] + sb.toString());
			}
		}

		if (headersVar != null) {
			StringBuilder sb = new StringBuilder();
			logHeaders: {
				for (Map.Entry<String, String> en : headersVar.entrySet()) {
					headers.add(en.getKey(), en.getValue());
					sb.append(strings[12]).append(en.getKey()).append(':').append(en.getValue()).append(']');
					if (count != 0) {
						break logHeaders;
					}
				}
				logger.info(strings[6] + sb.toString());
			}
		}
		// When Event.counter is nonzero, the counter read at entry is incremented by one and
		// stored.
		if (Event.counter != 0) {
			count++;
			instanceCount = count;
		}
	}

	@Override
	public T execute() {
		if (method.equals(HTTPMethod.GET)) {
			try {
				return this.client.get(responseType);
			} catch (WebApplicationException e) {
				return handleError(e);
			}
		} else if (method.equals(HTTPMethod.POST)) {
			try {
				// The content type must be set before posting, because the headers map is sent as
				// the body.
				client.type(MediaType.APPLICATION_FORM_URLENCODED_TYPE);
				return this.client.post(headers, responseType);
			} catch (WebApplicationException e) {
				return handleError(e);
			}
		} else {
			throw new IllegalStateException(strings[2] + method);
		}
	}

	/**
	 * Always throws; the generic return type only lets execute write return handleError(e). It
	 * logs the endpoint, status, response metadata and entity, then throws a RuntimeException that
	 * names the endpoint and status.
	 */
	private T handleError(WebApplicationException e) {
		int count = instanceCount;

		Response response = e.getResponse();
		int status = response.getStatus();

		StringBuilder sb = new StringBuilder();
		MultivaluedMap<String, Object> metadata = response.getMetadata();
		logError: {
			for (Iterator<Map.Entry<String, List<Object>>> it = metadata.entrySet().iterator(); it.hasNext();) {

				Map.Entry<String, List<Object>> en = it.next();

				sb.append('[').append(en.getKey()).append(':');
				// With a nonzero counter the loop stops after the first key and the error log is
				// skipped, but the exception is still thrown.
				if (count != 0) {
					break logError;
				}
				for (Iterator<Object> values = en.getValue().iterator(); values.hasNext();) {
					sb.append(values.next());
					// The separator depends on the number of keys, not values. For example, two
					// single-valued headers give [A:x;][B:y;], while one key with values x and y
					// gives [A:xy].
					if (metadata.size() > 1) {
						sb.append(';');
					}
				}
				sb.append(']');
			}
			logger.error(String.format(strings[0],
					endpoint, status, sb, response.getEntity()));
		}

		throw new RuntimeException(String.format(strings[1], endpoint, status));
	}

	// Reverses the XOR masking of the embedded string literals
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 5) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 121;
					break;
				default:
					mask = 48;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
