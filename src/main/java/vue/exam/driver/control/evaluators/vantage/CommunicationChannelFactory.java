package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;
import com.vantage.iws.server.IntellimetricServer;
import com.vue.util.Validator;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;

/**
 * hands out the channels essays are sent to iws on: each one calls the scoring server in-process, or, where the
 * settings of the essay scoring (System.IWS) say that scoring is offline, never delivers a request.
 */
public class CommunicationChannelFactory {
	private static final Category LOG = Logger.getLogger(CommunicationChannelFactory.class);

	private final ResourceContainer settings;
	private final IntellimetricServer server;

	/** @param settings the resources holding the settings of the essay scoring */
	public CommunicationChannelFactory(final ResourceContainer settings) {
		this(settings, new IntellimetricServer());
	}

	/**
	 * @param settings the resources holding the settings of the essay scoring
	 * @param server the scoring server the channels call
	 */
	public CommunicationChannelFactory(final ResourceContainer settings, final IntellimetricServer server) {
		Validator.notNull("settings", settings);
		Validator.notNull("server", server);
		this.settings = settings;
		this.server = server;
	}

	/** @return a new channel to the scoring server, or an offline channel where scoring is offline */
	public CommunicationChannel makeChannel() {
		if (Boolean.parseBoolean(settings.getPropertyResource("System.IWS", "offline"))) {
			return new OfflineChannel();
		}
		return new ServerChannel(server);
	}

	/** a channel that hands the request to the server on a worker thread and waits up to the timeout. */
	private static final class ServerChannel implements CommunicationChannel {
		private final IntellimetricServer server;

		ServerChannel(final IntellimetricServer server) {
			this.server = server;
		}

		@Override
		public boolean send(final IWSRequest request, final long attemptTimeout) {
			Validator.notNull("request", request);
			final FutureTask<IntellimetricResult> call = new FutureTask<IntellimetricResult>(() -> server.score(
					request.getCommand(), request.getPromptCode(), request.getEssayText()));
			final Thread worker = new Thread(call, "IWS request");
			worker.setDaemon(true);
			worker.start();
			final IntellimetricResult result;
			try {
				result = attemptTimeout > 0 ? call.get(attemptTimeout, TimeUnit.MILLISECONDS) : call.get();
			} catch (final TimeoutException e) {
				call.cancel(true);
				LOG.warn("IWS request timed out after " + attemptTimeout + " ms");
				return false;
			} catch (final ExecutionException e) {
				LOG.warn("IWS request failed", e.getCause());
				return false;
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
			final IWSResponse response = new IWSResponseImpl();
			response.configure(result);
			request.setResult(response);
			return true;
		}
	}
}
