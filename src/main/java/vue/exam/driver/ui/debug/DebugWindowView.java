/*
 * Shows rendered HTML describing the exam system in a non-modal dialog pinned near the lower-right
 * corner of the delivery frame. showMode picks a size and renderer for the requested mode, renders
 * the system in the calling thread and posts an HtmlUpdateTask to the event-dispatch thread, which
 * calls loadHtml to replace the editor pane's document. loadHtml skips identical HTML, so repeated
 * refreshes with unchanged content leave the pane alone. showMode is synchronized, so concurrent
 * mode changes and renders do not interleave.
 */
package vue.exam.driver.ui.debug;

import com.vue.core.ui.text.EmptyCaret;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.AthenaDialog;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.HtmlRenderer;

public class DebugWindowView {

	/**
	 * Gaps from the frame's lower-right edge, shared by positionDialog and the dialog's minimize
	 * corner so both use the same spot.
	 */
	private static final int	BOTTOM_MARGIN	= 37;
	private static final Dimension	DEFAULT_SIZE	= new Dimension( 400, 400 );
	/**
	 * Package-visible so HtmlUpdateTask can log load failures.
	 */
	final static Category		LOGGER			= Logger.getLogger( DebugWindowView.class );
	private static final int	RIGHT_MARGIN	= 19;

	private final HtmlRenderer<ImmutableSystem>	systems;
	private final DeliveryFrame						frame;
	private final DebugDialog							dialog;
	private final HTMLDocument							document;
	private final ImmutableSystem								system;
	private final HTMLEditorKit						editorKit;

	/**
	 * Last HTML loaded; null until the first load, so the first call to loadHtml never matches and
	 * always fills the document.
	 */
	private String	html;
	/**
	 * Starts as CANDIDATE, but showMode never stores CANDIDATE, so after the first non-candidate
	 * mode this only holds author-side modes.
	 */
	private ViewMode		viewMode	= ViewMode.CANDIDATE;

	public static int counter;

	private static final String[]	strings;

	static {
		final String[] encoded = { "+$`\134775uD", "", "", "", "", "", "" }; // 0: "text/html"
		final int[] key = { 95, 65, 24, 40, 24 };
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

	public DebugWindowView( final DeliveryFrame frame, final ImmutableSystem system,
				final HtmlRenderer<ImmutableSystem> systems, final LookAndFeelController lookAndFeel,
				final ResourceContainer resourceContainer ) {
		Validator.notNull( strings[6], frame );
		Validator.notNull( strings[2], system );
		Validator.notNull( strings[5], systems );
		Validator.notNull( strings[4], lookAndFeel );
		Validator.notNull( strings[1], resourceContainer );

		this.frame = frame;
		this.system = system;
		this.systems = systems;

		// The kit and document casts below only hold if the pane is built for HTML content; both
		// are kept so loadHtml can rewrite the content in place.
		final JEditorPane editorPane = new JEditorPane( strings[0], strings[3] );
		editorPane.setCaret( new EmptyCaret() );
		editorPane.setEditable( false );
		this.editorKit = (HTMLEditorKit) editorPane.getEditorKit();
		this.document = (HTMLDocument) editorPane.getDocument();

		final JScrollPane scrollPane = new JScrollPane( editorPane );

		// Reading direction comes from the exam information and is handed to the dialog to set its
		// component orientation.
		final boolean ltr = system.getExamInformation().isLeftToRight();
		dialog = new DebugDialog( frame.getFrame(), scrollPane, resourceContainer, lookAndFeel, ltr );
		// The first placement uses the AUTHOR size even though viewMode still starts as CANDIDATE.
		positionDialog( ViewMode.AUTHOR );
		if ( counter != 0 ) {
			Event.counter++;
		}
	}

	/**
	 * Every mode gets the same renderer; a null mode fails in the switch with
	 * NullPointerException.
	 */
	private HtmlRenderer<ImmutableSystem> systemsFor( final ViewMode viewMode ) {
		switch( viewMode ) {
			case AUTHOR : return systems;
			default : return systems;
		}
	}

	/**
	 * Every mode gets DEFAULT_SIZE; a null mode fails in the switch with NullPointerException.
	 */
	private static Dimension sizeFor( final ViewMode viewMode ) {
		switch( viewMode ) {
			case AUTHOR : return DEFAULT_SIZE;
			default : return DEFAULT_SIZE;
		}
	}

	public boolean isDialogVisible() {
		return dialog.isVisible();
	}

	private void positionDialog( final ViewMode viewMode ) {
		final Dimension size = sizeFor( viewMode );
		dialog.setSize( size );
		final Rectangle bounds = frame.getFrame().getBounds();
		
		// Example: frame bounds at (100, 50) sized 1280x1024 with a 400x400 dialog give x = 1280 -
		// 400 - 19 = 861 and y = 1024 - 400 - 37 = 587, so the dialog lands at (961, 637).
		final int x = bounds.width - (int)size.getWidth() - RIGHT_MARGIN;
		final int y = bounds.height - (int)size.getHeight() - BOTTOM_MARGIN;
		dialog.setLocation( x + bounds.x, y + bounds.y );
	}

	public void setDialogVisible( final boolean visible ) {
		dialog.setVisible( visible );
	}

	public synchronized void showMode( final ViewMode viewMode ) {
		// Only a change to a non-candidate mode stores the mode and moves the dialog; a candidate
		// request keeps both but still re-renders.
		if ( !this.viewMode.equals( viewMode )
					&& !ViewMode.CANDIDATE.equals( viewMode ) ) {
			this.viewMode = viewMode;
			positionDialog( viewMode );
		}
		// Rendering happens here in the caller's thread; only the document update is posted to the
		// event-dispatch thread.
		Runnable htmlUpdateTask = new HtmlUpdateTask(this,systemsFor( viewMode ).render( system ) );

		UserInterfaceUtilities.invokeLaterOnEDT( htmlUpdateTask );
	}

	protected void loadHtml( final String html )
				throws BadLocationException, IOException {
		// Unchanged HTML returns early; a null argument throws NullPointerException here.
		if ( html.equals( this.html ) )
			return;
		this.html = html;
		// The document is emptied first so the read at offset 0 replaces the old content instead
		// of adding to it.
		document.remove( 0, document.getLength() );
		editorKit.read( new StringReader( html ), document, 0 );

	}

	/**
	 * Non-modal, resizable dialog with a title bar and no close button that minimizes to the
	 * lower-right corner using the same margins as positionDialog; the scroll pane fills the
	 * center and a panel at least 12 pixels high sits below it.
	 */
	private static final class DebugDialog
				extends AthenaDialog {
		static final long serialVersionUID = -3931501813374430195L;

		private DebugDialog( final Frame frame, final Component component,
					final ResourceContainer resourceContainer,
					final LookAndFeelController lookAndFeel, final boolean ltr ) {
			super( frame, lookAndFeel, resourceContainer, ltr );
			setMinimizable( MinimizeCorner.LOWER_RIGHT, RIGHT_MARGIN, BOTTOM_MARGIN );
			setShowCloseButton( false );
			setTitleBarVisible( true );
			setTitle( dialogStrings[0] );
			setModal( false );
			setBackground( lookAndFeel.getColor( LookAndFeelController.ColorCategory.BACKGROUND ) );
			setForeground( lookAndFeel.getColor( LookAndFeelController.ColorCategory.FOREGROUND ) );
			setResizable( true );

			getContentPane().setLayout( new BorderLayout( 0, 0 ) );
			getContentPane().add( component, dialogStrings[2] );
			final JPanel bottomMargin = new JPanel();
			bottomMargin.setOpaque( true );
			bottomMargin.setMinimumSize( new Dimension( 1, 12 ) );
			bottomMargin.setBackground( lookAndFeel.getColor( LookAndFeelController.ColorCategory.BACKGROUND ) );
			getContentPane().add( bottomMargin, dialogStrings[1] );

			final ComponentOrientation orientation = ltr
						? ComponentOrientation.LEFT_TO_RIGHT
						: ComponentOrientation.RIGHT_TO_LEFT;
			applyComponentOrientation( orientation );
			// Orientation is applied to the dialog and to its content pane so that both pick up
			// right-to-left layouts.
			getContentPane().applyComponentOrientation( orientation );
			// pack sizes the dialog to its contents; positionDialog then overrides this with the
			// size for the mode.
			pack();
		}

		private static final String[] dialogStrings;

		static {
			final String[] encoded = { "\007W5G\004", "\020]\042F\013", "\000W9F\0061" }; // "Debug", "South", "Center"
			final int[] key = { 67, 50, 87, 50, 99 };
			dialogStrings = new String[encoded.length];
			for ( int n = 0; n < encoded.length; n++ ) {
				final char[] chars = encoded[n].toCharArray();
				// XOR each character with the repeating key
				int i = 0;
				while ( i < chars.length ) {
					chars[i] = (char) ( chars[i] ^ key[i % 5] );
					i++;
				}
				dialogStrings[n] = new String( chars ).intern();
			}
		}
	}
}
