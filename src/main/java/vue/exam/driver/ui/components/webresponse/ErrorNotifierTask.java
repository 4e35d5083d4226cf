/*
 * Runnable that, when run, wraps its stored message in a RuntimeException and hands it to the
 * owning RequestExecutor's error listener.
 */
package vue.exam.driver.ui.components.webresponse;

class ErrorNotifierTask implements Runnable {

	final String errorMessage;
	final RequestExecutor owner;
	
	ErrorNotifierTask(RequestExecutor owner, String errorMessage) {
		this.owner = owner;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public void run() {
		owner.errorListener.onError(new RuntimeException(errorMessage));
	}
}
