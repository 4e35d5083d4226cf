package vue.exam.driver.ui.debug;

/**
 * Runnable that reads the refresher's current view mode and asks the window to render and show it
 * for that mode. DebugRefresher runs it off the event-dispatch thread, because showMode renders
 * before posting.
 */
final class UpdateWindowTask
			implements Runnable {
	private DebugRefresher refresher;
	private final DebugWindowView	window;

	private UpdateWindowTask( final DebugWindowView window, DebugRefresher refresher ) {
		this.window = window;
		this.refresher = refresher;
	}

	@Override
	public void run() {
		window.showMode( refresher.currentViewMode() );
	}

	UpdateWindowTask( final DebugWindowView window, final DebugRefresher refresher,
				final ConstructorMarker marker ) {
		this( window, refresher );
	}

}
