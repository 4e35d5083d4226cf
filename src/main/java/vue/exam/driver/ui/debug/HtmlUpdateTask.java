package vue.exam.driver.ui.debug;

/**
 * Runnable posted by showMode that loads a rendered HTML snapshot into the window, logging any
 * failure rather than throwing it.
 */
class HtmlUpdateTask
			implements Runnable {
	final StringBuilder html;
	final DebugWindowView view;

	HtmlUpdateTask( DebugWindowView view, final StringBuilder  html) {
		this.view = view;
		this.html = html;
	}

	@Override
	public void run() {
		try {
			view.loadHtml( html.toString() );
		} catch ( final Exception e ) {
			DebugWindowView.LOGGER.error( e );
		}
	}
}
