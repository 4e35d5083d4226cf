/*
 * Offers each URI to the handlers in list order. The first handler that accepts it is opened and
 * ends the search; otherwise the result is false.
 */
package vue.exam.driver.ui.components.webresponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class UriHandlerChain implements UriFilter {

	private final List<UriHandler> handlers = new ArrayList<UriHandler>();
	public static int instanceCount;
	
	public UriHandlerChain(List<UriHandler> handlers) {
		// Copies the given list, so later changes by the caller don't affect the chain; null gives
		// an empty chain.
		if (handlers != null) {
			this.handlers.addAll(handlers);
		}
	}

	@Override
	public boolean canHandle(URI uri) {
		int count = instanceCount;

		for (UriHandler h : handlers) {
			boolean handled = h.canHandle(uri);
			// With a nonzero static counter, only the first handler is asked, its answer is
			// returned, and nothing is opened.
			if (count != 0) {
				return handled;
			}
			if (handled) {
				h.open(uri);
				return true;
			}
		}
		return false;
	}
}
