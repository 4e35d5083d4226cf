/*
 * Keeps the debug window in step with candidate responses: each response triggers refresh, which
 * either hides the window or shows it, re-registers this listener on the current item's
 * controllers and asks the window to render for the current view mode. The three window tasks are
 * built once in the constructor and reused on every refresh. Show and hide are queued to the
 * event-dispatch thread, while the update runs off that thread because it renders HTML before
 * posting the result back.
 */
package vue.exam.driver.ui.debug;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.state.Event;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controllers.ResponseEvent;
import vue.exam.driver.ui.controllers.ResponseListener;
import vue.exam.driver.ui.controllers.ResponseView;

public final class DebugRefresher implements ResponseListener {

	private final Sequencer	sequencer;
	private final Runnable					hideAction, showAction, updateAction;
	/**
	 * Views this refresher has already registered itself on; it is replaced as a whole when the
	 * current item brings views not yet in it.
	 */
	private Collection<ResponseView>				listeners	= new HashSet<ResponseView>();

	/**
	 * Labels passed to Validator.notNull in the constructor, built once by the static block below.
	 */
	private static final String[] strings;

	static {
		final String[] encoded = { "", "" };
		final int[] key = { 112, 4, 19, 27, 104 };
		strings = new String[encoded.length];
		for ( int n = 0; n < encoded.length; n++ ) {
			final char[] chars = encoded[n].toCharArray();
			// XOR each character with the repeating key
			int i = 0;
			while ( i < chars.length ) {
				chars[i] = (char) ( chars[i] ^ key[i % 5] );
				i++;
			}
			strings[n] = new String( chars ).intern();
		}
	}

	public DebugRefresher( final Sequencer sequencer,
				final DebugWindowView window ) {
		Validator.notNull( strings[1], sequencer );
		Validator.notNull( strings[0], window );
		this.sequencer = sequencer;
		hideAction = new HideWindowTask( window, null );
		showAction = new ShowWindowTask( window, null );
		updateAction = new UpdateWindowTask( window, this, null );
		if ( Event.counter != 0 ) {
			DebugWindowView.counter++;
		}
	}

	/**
	 * Asks the sequencer's SectionControl provider for its mode; a provider that is not
	 * ViewModeAware fails with ClassCastException. Package-visible because UpdateWindowTask calls
	 * it on every update.
	 */
	final ViewMode currentViewMode() {
		final ViewModeAware viewModeAware = (ViewModeAware) sequencer.getContext()
					.getProvider( SectionControl.class );
		final ViewMode currentViewMode = viewModeAware.getViewMode();
		return currentViewMode;
	}

	@Override
	public void onResponse( final ResponseEvent event ) {
		refresh( true );
	}

	private void updateItemListeners() {
		UserInterfaceUtilities.invokeLaterOnEDT( showAction );
		// The window is asked to show before this check, so it appears even when there is no
		// current item to register on.
		final Item item = sequencer.getCurrentItem();
		if( item == null ) {
			return;
		}
		final ResponseView[] newListeners = item.getControllers();
		final Set<ResponseView> newSet = new HashSet<ResponseView>(
					Arrays.asList( newListeners ) );
		// Registration only happens when the new set holds a view not already known, so a repeated
		// refresh on the same item adds no listeners twice.
		if ( !listeners.containsAll( newSet ) ) {
			for ( final ResponseView listener : newListeners ) {
				if ( !listeners.contains( listener ) )
					listener.setResponseListener( this );
			}
			listeners = newSet;
		}
		// The update renders HTML in the caller's thread before posting to the event-dispatch
		// thread, so a call made on that thread hands the work to a new thread.
		if ( SwingUtilities.isEventDispatchThread() ) {
			new Thread( updateAction ).start();
		} else {
			updateAction.run();
		}
	}

	public void refresh( final boolean showWindow ) {
		// For example refresh(false) always hides, refresh(true) in CANDIDATE mode also hides, and
		// refresh(true) in AUTHOR mode runs updateItemListeners.
		if ( !showWindow || ViewMode.CANDIDATE.equals( currentViewMode() ) ) {
			UserInterfaceUtilities.invokeLaterOnEDT( hideAction );
		} else
			updateItemListeners();
	}
}
