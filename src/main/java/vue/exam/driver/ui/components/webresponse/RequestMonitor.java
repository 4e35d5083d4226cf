package vue.exam.driver.ui.components.webresponse;

import com.vue.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Watches a request to a web response service: if it is not done within the timeout, the error
 * listener is told (on the event dispatch thread), naming the target when one is given.
 */
public class RequestMonitor {

	final RequestErrorListener errorListener;
	final String target;
	private final long timeoutMillis;
	private Timer timer;
	private boolean done;

	/**
	 * @param errorListener told a request that takes too long
	 * @param target what is requested, for the message; may be <code>null</code>
	 * @param timeoutMillis how long the request may take
	 */
	public RequestMonitor(final RequestErrorListener errorListener, final String target, final long timeoutMillis) {
		Validator.notNull("errorListener", errorListener);
		this.errorListener = errorListener;
		this.target = target;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Starts watching.
	 */
	public synchronized void start() {
		done = false;
		timer = new Timer("web response monitor", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeout();
			}
		}, timeoutMillis);
	}

	/**
	 * Tells the monitor that the request is done.
	 */
	public synchronized void done() {
		done = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	final synchronized void timeout() {
		if (done) {
			return;
		}
		done = true;
		SwingUtilities.invokeLater(target == null ? new FailureTask(this) : new DetailedFailureTask(this));
	}
}
