/*
 * Wraps a request as a Callable so an executor can run it, performing the request against the
 * owner's target and returning its result.
 */
package vue.exam.driver.ui.components.flashplayer;

import java.util.concurrent.Callable;

class RequestTask implements Callable
{
	final FlashRequestExecutor owner;

	final FlashRequest request;

	RequestTask(final FlashRequestExecutor owner, final FlashRequest request)
	{
		this.owner = owner;
		this.request = request;
	}

	@Override
	public Object call() throws Exception
	{
		return request.perform(owner.target);
	}
}
