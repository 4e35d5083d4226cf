package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Prints the document of a web response service on the default printer, in a thread of its own.
 */
class PrintController {

	static final Category logger = Logger.getLogger(PrintController.class);

	final WebClient client;
	final String context;

	/**
	 * @param client the client of the service
	 * @param context the context path of the document
	 */
	PrintController(final WebClient client, final String context) {
		Validator.notNull("client", client);
		this.client = client;
		this.context = context;
	}

	/**
	 * Starts printing.
	 *
	 * @param target the name of the print thread
	 * @return the print thread
	 */
	Thread print(final String target) {
		final Thread thread = new PrintThread(this, target);
		thread.start();
		return thread;
	}
}
