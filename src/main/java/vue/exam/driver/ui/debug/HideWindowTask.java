/*
 * Runnable that hides the debug dialog only if it is showing; DebugRefresher queues it on the
 * event-dispatch thread.
 */
package vue.exam.driver.ui.debug;

final class HideWindowTask
			implements Runnable {

	private final DebugWindowView	window;

	private HideWindowTask( final DebugWindowView window ) {
		this.window = window;
	}

	@Override
	public void run() {
		if ( window.isDialogVisible() ) {
			window.setDialogVisible( false );
		}
	}

	HideWindowTask( final DebugWindowView window, final ConstructorMarker marker ) {
		this( window );
	}

}
