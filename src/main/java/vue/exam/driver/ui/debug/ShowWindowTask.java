package vue.exam.driver.ui.debug;

/**
 * Runnable that shows the debug dialog only if it is hidden; DebugRefresher queues it on the
 * event-dispatch thread.
 */
final class ShowWindowTask
			implements Runnable {

	private final DebugWindowView	window;

	private ShowWindowTask( final DebugWindowView window ) {
		this.window = window;
	}

	@Override
	public void run() {
		if ( !window.isDialogVisible() ) {
			window.setDialogVisible( true );
		}
	}

	ShowWindowTask( final DebugWindowView window, final ConstructorMarker marker ) {
		this( window );
	}

}
