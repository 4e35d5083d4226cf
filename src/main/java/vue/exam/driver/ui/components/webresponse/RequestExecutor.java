package vue.exam.driver.ui.components.webresponse;

import com.vue.util.Validator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/**
 * Sends the requests to a web response service in a thread of its own, one after the other; a
 * failure is reported to the error listener on the event dispatch thread.
 */
public class RequestExecutor {

	final RequestErrorListener errorListener;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * @param errorListener told the failures
	 */
	public RequestExecutor(final RequestErrorListener errorListener) {
		Validator.notNull("errorListener", errorListener);
		this.errorListener = errorListener;
	}

	/**
	 * Sends a request.
	 *
	 * @return the response to come, <code>null</code> if the request failed
	 */
	public <T> Future<T> submit(final RestRequest<T> request) {
		Validator.notNull("request", request);
		return executor.submit(() -> {
			try {
				return request.execute();
			} catch (final RuntimeException e) {
				SwingUtilities.invokeLater(new ErrorNotifierTask(this, String.valueOf(e.getMessage())));
				return null;
			}
		});
	}

	/**
	 * Stops taking requests; the requests sent are finished.
	 */
	public void shutdown() {
		executor.shutdown();
	}
}
