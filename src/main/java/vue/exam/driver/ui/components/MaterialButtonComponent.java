/*
 * A Swing push button for exam pages, configured from a material-button content node, with text,
 * mnemonic and icons taken from the node's attributes or from a shared button resource.
 * onConfigure turns the node's actions into events: exhibit actions become display events and
 * register their windows, and lock actions become lock events. It keeps these in pendingEvents,
 * and each click replays them, handling lock events locally and passing the rest to the state
 * machine. Display events whose window is already open are also sent once after configuration and
 * again after layout. Look-and-feel, font, zoom and anti-aliasing changes re-apply the font,
 * border and icons.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.accessibility.ContextHelpTarget;
import vue.exam.driver.control.items.ExhibitItem;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.FileLoader;
import vue.exam.driver.persistence.RegisterExhibits;
import vue.exam.driver.state.DriverState;
import vue.exam.driver.state.event.DisplayExhibitEvent;
import vue.exam.driver.state.event.LockResponseEvent;
import vue.exam.driver.ui.controller.ButtonContext;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.LockableControl;
import vue.exam.driver.ui.controllers.ItemControl;
import vue.exam.driver.ui.frame.component.ComponentHost;
import vue.exam.driver.ui.ExhibitManager;

/**
 * The Class MaterialButtonComponent.
 */
public final class MaterialButtonComponent extends BasePageComponent implements ActionListener, MouseListener,
		LookAndFeelListener, ContextHelpTarget {

	/**
	 * The Class Border.
	 */
	private static final class Border extends LineBorder {
		private static final long serialVersionUID = -7039555146464563362L;

		/**
		 * Fixed insets returned for every component, so the drawn line does not change the
		 * button's content spacing. updateButton passes a clone of the insets the UI delegate had
		 * just installed.
		 */
		private final Insets borderInsets;


		/**
		 * Instantiates a new internal line border.
		 *
		 * @param borderInsets the border insets
		 * @param color the color
		 * @param thickness the thickness
		 */
		Border(Insets borderInsets, Color color, int thickness) {
			// LineBorder paints the line at this thickness, while the reported insets come only
			// from borderInsets.
			super(color, thickness);
			this.borderInsets = borderInsets;
		}

		/* (non-Javadoc)
		 * @see javax.swing.border.LineBorder#getBorderInsets(java.awt.Component)
		 */
		@Override
		public Insets getBorderInsets(Component component) {
			// Returns the same Insets instance on every call, so a caller that mutates it changes
			// the border's spacing for all later layouts.
			return this.borderInsets;
		}
	}

	/** The Constant CONTEXT_HELP_KEY. */
	private static final String CONTEXT_HELP_KEY;

	/** The pending events. */
	final List<Event> pendingEvents =				new ArrayList<Event>();

	/** The button. */
	final JButtonExtended button =					new JButtonExtended();

	/** The LAF listener */
	private final LookAndFeelListener lookAndFeelListener =	new MaterialButtonLookAndFeelListener( this );

	/** The exhibit events. */
	private final List<Event> exhibitEvents =		new ArrayList<Event>();

	/** The default window name. */
	private final String defaultWindowName =		UUID.randomUUID().toString();

	/** The host. */
	private final ComponentHost host;

	/** The exhibit manager. */
	private final ExhibitManager exhibitManager;

	/** The look and feel controller. */
	private final LookAndFeelController lookAndFeelController;

	/** The state machine. */
	private final StateMachine stateMachine;

	/** The resource container. */
	private final ResourceContainer resourceContainer;

	/** The file resource manager. */
	private final FileResourceManager fileResourceManager;

	/** The persistence store. */
	private final PersistenceStore persistenceStore;

	/** The font. */
	private Font font;

	/** The image id. */
	private String imageId;

	/** The image uri. */
	private String imageUri;

	/** The rollover image id. */
	private String rolloverImageId;

	/** The rollover image uri. */
	private String rolloverImageUri;

	/** The button resource. */
	private Button buttonResource;

	/** The image. */
	ImageIcon image;

	/** The rollover image. */
	ImageIcon rolloverImage;

	/** The show image. */
	private Boolean showImage;

	/** The sequencer stack. */
	private SequencerStack sequencerStack;

	/** The Constant strings. */
	private static final String[] strings;
	static {
		// decodes the string table
		String[] s = new String[19];
		// Fills CONTEXT_HELP_KEY and the 19-entry table. Each encoded value has every char XORed
		// with a key chosen by its position modulo 5, then is interned. The state walk routes each
		// decoded value to its slot.
		String contextHelpKey = null;
		String value = "\\ \006F~P,"; // CONTEXT_HELP_KEY "exhibit"
		int index = 0;
		int state = 18;
		for(;;) {
			// Works on a copy of the chars, so the encoded literal is left unchanged.
			char[] chars = value.toCharArray();
			int i = 0;
			for (; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 57; break;
				case 1: key = 88; break;
				case 2: key = 110; break;
				case 3: key = 47; break;
				default: key = 28; break;
				}
				chars[i] ^= key;
			}
			// Interning makes equal decoded values share one instance.
			value = new String(chars).intern();
			switch (state) {
			// States 0 to 17 store into s[1] to s[18] in turn, and each one loads the next value
			// and advances the state.
			case 0: s[index] = value; index = 2; value = ""; state = 1; continue;
			case 3: s[index] = value; index = 5; value = ""; state = 4; continue;
			case 2: s[index] = value; index = 4; value = ""; state = 3; continue;
			case 1: s[index] = value; index = 3; value = ""; state = 2; continue;
			case 4: s[index] = value; index = 6; value = ""; state = 5; continue;
			case 5: s[index] = value; index = 7; value = ""; state = 6; continue;
			case 6: s[index] = value; index = 8; value = ""; state = 7; continue;
			case 7: s[index] = value; index = 9; value = ""; state = 8; continue;
			case 8: s[index] = value; index = 10; value = ""; state = 9; continue;
			case 9: s[index] = value; index = 11; value = "j!\035[yTv;\\yK\021\000[yK>\017Ly\027\025\017[yK1\017C^L,\032@r"; state = 10; continue; // [11] "System.UserInterface.MaterialButton"
			case 10: s[index] = value; index = 12; value = ""; state = 11; continue;
			case 11: s[index] = value; index = 13; value = ""; state = 12; continue;
			case 12: s[index] = value; index = 14; value = ""; state = 13; continue;
			case 13: s[index] = value; index = 15; value = ""; state = 14; continue;
			case 14: s[index] = value; index = 16; value = ""; state = 15; continue;
			case 15: s[index] = value; index = 17; value = ""; state = 16; continue;
			case 16: s[index] = value; index = 18; value = ""; state = 17; continue;
			// The only exit: after s[18] is stored, the switch break falls to the loop break
			// below, while every other case continues the loop.
			case 17: s[index] = value; break;
			// State 18 runs once, on the first pass, so the first decoded value becomes the help
			// key and is never stored in the table.
			case 18: contextHelpKey = value; value = "U7\015DN\\+\036@rJ="; state = -1; continue; // [0] "lockResponse"
			// Reached once, with state -1, storing the second decoded value in s[0] and starting
			// the 0 to 17 sequence.
			default: s[index] = value; index = 1; value = ""; state = 0; continue;
			}
			break; // final break after case 17
		}
		CONTEXT_HELP_KEY = contextHelpKey;
		strings = s;
	}

	/**
	 * Instantiates a new material button component.
	 *
	 * @param fileResourceManager the file resource manager
	 * @param lookAndFeelController the look and feel controller
	 * @param resourceContainer the resource container
	 * @param stateMachine the state machine
	 * @param persistenceStore the persistence store
	 * @param exhibitManager the exhibit manager
	 * @param sequencerStack the sequencer stack
	 * @param buttonContext the button context
	 * @param componentHost the component host
	 */
	public MaterialButtonComponent(FileResourceManager fileResourceManager, LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer,
			StateMachine stateMachine, PersistenceStore persistenceStore, ExhibitManager exhibitManager,
			SequencerStack sequencerStack, ButtonContext buttonContext, ComponentHost componentHost) {

		// The seven-argument constructor runs first, so its checks and button wiring happen before
		// sequencerStack is set. Only this constructor sets sequencerStack, which lock actions and
		// lock events dereference.
		this(componentHost, exhibitManager, fileResourceManager, lookAndFeelController, resourceContainer,
				stateMachine, persistenceStore);

		Validator.notNull( strings[16], sequencerStack );
		Validator.notNull( strings[17], buttonContext );

		this.sequencerStack = sequencerStack;

	}

	/**
	 * Instantiates a new material button component.
	 *
	 * @param host the host
	 * @param exhibitManager the exhibit manager
	 * @param fileResourceManager the file resource manager
	 * @param lnfController the LNF controller
	 * @param resourceContainer the resource container
	 * @param stateMachine2 the state machine2
	 * @param persistenceStore the persistence store
	 */
	public MaterialButtonComponent(ComponentHost host, ExhibitManager exhibitManager,
			FileResourceManager fileResourceManager, LookAndFeelController lnfController, ResourceContainer resourceContainer,
			StateMachine stateMachine2, PersistenceStore persistenceStore) {

		super(false);

		// Validate parameters
		Validator.notNull( strings[ 4 ], fileResourceManager );
		Validator.notNull( strings[ 9 ], lnfController );
		Validator.notNull( strings[ 3 ], resourceContainer );
		Validator.notNull( strings[ 8 ], stateMachine2 );
		Validator.notNull( strings[ 7 ], persistenceStore );
		Validator.notNull( strings[ 10 ], exhibitManager );
		Validator.notNull( strings[ 5 ], host );

		this.fileResourceManager = fileResourceManager;
		this.lookAndFeelController = lnfController;
		this.resourceContainer = resourceContainer;
		this.stateMachine = stateMachine2;
		this.persistenceStore = persistenceStore;
		this.exhibitManager = exhibitManager;
		this.host = host;

		// The button is this component's only visible part, returned by createComponent, so it is
		// wired once here.
		this.button.setOpaque( true );
		this.button.setContentAreaFilled( true );
		this.button.setAntiAliasingEnabled( lnfController.isAntiAliasingEnabled() );
		// Clicks reach actionPerformed, and mouse entry and exit drive the rollover foreground.
		this.button.addActionListener( this );
		this.button.addMouseListener( this );

		this.button.getAccessibleContext().setAccessibleDescription( resourceContainer.getPropertyResource( strings[ 2 ], strings[ 6 ] ) );
		// The same listener instance is removed in onRelease, so the controller holds it until the
		// component is released.
		lnfController.addLookAndFeelListener( lookAndFeelListener );

	}

	/** (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// A static flag shared with BaseInputComponent. When set, the loops below stop after their
		// first element.
		boolean strict = BaseInputComponent.strictMode;
		// The host action is only performed while the state machine is IN_PROGRESS, but the
		// pending events below are replayed in any state.
		if (DriverState.IN_PROGRESS.equals( stateMachine.getCurrentState())) {
			host.performAction( new ComponentAction( this ));
		}

		// Events run in the order processActions queued them, and the list is not cleared, so
		// every click replays them all.
		for (Event event : pendingEvents) {
			processEvent(event);
			if (strict) break;
		}

	}

	/**
	 * Process event.
	 *
	 * @param event the event
	 */
	private void processEvent(Event event) {
		boolean strict = BaseInputComponent.strictMode;
		// lock response event: lock the matching controls and disable the button if the matching response is complete
		if (!strings[ 0 ].equals( event.getName() )) {
			this.stateMachine.processEvent( event );
		} else {

			LockResponseEvent lr = (LockResponseEvent) event;

			// Reads the current item at click time, which can differ from the item that was
			// current when the lock action was queued.
			final Item item = sequencerStack.getCurrentItem();

			final String rri = lr.getResponseReferenceIdent();

			// Locks every lockable control whose title equals the response ident. Controls that
			// are not LockableControl are skipped without error.
			for (ItemControl control : item.getControllers()) {
				if (strict) return;
				if (control.getTitle().equals( rri )) {
					if (control instanceof LockableControl) {
						( (LockableControl) control ).setLocked( true );
					}
				}
			}

			// Disables the button only when a matching response is already complete. For example,
			// a model with the matching id and InputState.COMPLETE disables it, while any other
			// state leaves it enabled.
			for (ResponseModel model : item.getResponseModels() ) {
				if (model.getId().equals( rri )) {
					if (model.getInputState() == InputState.COMPLETE) {
						this.button.setEnabled( false );
					}
				}
				if (strict) break;
			}

		}
	}

	/**
	 * Update button.
	 */
	void updateButton() {
		boolean strict = BaseInputComponent.strictMode;

		// Fetched again on each update, so a look-and-feel change can supply new resource images
		// and text.
		this.buttonResource = this.resourceContainer.getButtonResource( strings[ 11 ], CONTEXT_HELP_KEY );

		// resend parameters to Jbuttonextended
		this.button.updateUI();

		// The clone keeps the border's insets separate from the Insets object the button hands
		// out.
		this.button.setBorder( new Border( (Insets) this.button.getInsets().clone(), this.lookAndFeelController.getColor( LookAndFeelController.ColorCategory.BORDER ), 1 ) );

		// showImage is unboxed here, so onConfigure must have set it before any updateButton call,
		// including one from onApply(ColorSchemeWrapper).
		if (this.showImage) {
			IMAGES: {
				// With no image URI, the button resource's image is used. With a URI, the file is
				// loaded by id or URI, and loadImage throws if neither resolves.
				if (this.imageUri == null) {
					this.image = this.buttonResource.getImage();
					if (strict) {
						this.image = loadImage( this.imageId, this.imageUri );
					}
				} else {
					this.image = loadImage( this.imageId, this.imageUri );
				}
				// Without a rollover URI, the rollover defaults to the main image. For example, an
				// explicit image URI with no rollover URI shows the same icon on hover.
				this.rolloverImage = this.image;
				if (this.rolloverImageUri != null) {
					this.rolloverImage = loadImage( this.rolloverImageId, this.rolloverImageUri );
					if (!strict) {
						// An explicit rollover file overrides everything after it in this block.
						break IMAGES;
					}
				}
				// Without an image URI, the resource's own rollover image replaces the default
				// copied from the main image.
				if (this.imageUri == null) {
					this.rolloverImage = this.buttonResource.getRolloverImage();
					if (strict) {
						this.rolloverImage = this.image = null;
					}
				}
			}
		} else {
			this.rolloverImage = this.image = null;
		}

		// A null image skips setIcon, so the button keeps whatever icon it already had.
		if (this.image != null) {
			this.button.setIcon( this.lookAndFeelController.adaptIcon( this.image ) );
		}
		if (this.rolloverImage != null) {
			this.button.setRolloverIcon( this.lookAndFeelController.adaptIcon( this.rolloverImage ) );
			// The pressed state reuses the rollover icon. Both pass through adaptIcon for the
			// current look and feel.
			this.button.setPressedIcon( this.lookAndFeelController.adaptIcon( this.rolloverImage ) );
		}
	}

	/**
	 * Process actions.
	 *
	 * @param content the content
	 */
	private void processActions(ContentNode content) {
		boolean strict = BaseInputComponent.strictMode;

		// Nodes without BUTTON_ACTIONS yield no pending events.
		ContentNode[] actions = (ContentNode[]) content.getAttribute( AttributeKey.BUTTON_ACTIONS );

		if (actions != null) {

			for (ContentNode action : actions) {
				final NodeType type = action.getType();

				// An exhibit action also sets the help key. The continue skips the lock check,
				// since one node has only one type.
				if (type.equals( NodeType.TABBED_WINDOW )) {
					addDisplayExhibitAction(action);
					setContextHelpKey( CONTEXT_HELP_KEY );
					if (!strict) continue;
				}
				// Action types other than these two are ignored.
				if (type.equals( NodeType.LOCK_RESPONSE )) {
					addLockAction(action);
				}
				if (strict) break;
			}
		}

	}

	/**
	 * Adds the lock action.
	 *
	 * @param lock the lock
	 */
	private void addLockAction(ContentNode lock) {
		final boolean strict = BaseInputComponent.strictMode;

		// Needs sequencerStack, so this path only works with the nine-argument constructor.
		final String rri = (String) lock.getAttribute( AttributeKey.RESPONSE_REFERENCE_IDENT );
		final Item item = this.sequencerStack.getCurrentItem();

		// Each control whose title matches queues its own LockResponseEvent, so two matching
		// controls queue two events.
		for (ItemControl control : item.getControllers()) {
			if (control.getTitle().equals( rri )) {
				final LockResponseEvent event = new LockResponseEvent( rri );
				pendingEvents.add( event );

				boolean disableButton;

				RESPONSES: {
					for (ResponseModel model : item.getResponseModels()) {
						// Each model whose id matches the ident is locked. When the loop finishes
						// normally, disableButton is then overwritten by control.isEnabled(), so
						// an enabled matching control disables the button.
						disableButton = model.getId().equals( rri );
						if (strict) break RESPONSES;
						if (disableButton) {
							model.setLocked( true );
						}
					}
					disableButton = control.isEnabled();
				}

				if (disableButton) {
					this.button.setEnabled( false );
				}
			}
			if (strict) break;
		}
	}

	/**
	 * Adds the display exhibit action.
	 *
	 * @param action the action
	 */
	private void addDisplayExhibitAction(ContentNode action) {
		boolean strict = BaseInputComponent.strictMode;

		// The window name falls back from the exhibit name to the title, then to this instance's
		// random name. For example, with no exhibit name and the title "Tables", the window is
		// named "Tables".
		String windowName = (String) action.getAttribute( AttributeKey.EXHIBIT_WINDOW_NAME );

		if (StringUtil.isEmpty( windowName )) {
			windowName = (String) action.getAttribute( AttributeKey.TITLE );
			if (StringUtil.isEmpty( windowName )) {
				windowName = this.defaultWindowName;
			}
		}

		// ITEM_REFERENCES must be present, since Arrays.asList throws a NullPointerException on a
		// null array. The title may be null.
		ContentNode[] items = (ContentNode[]) action.getAttribute( AttributeKey.ITEM_REFERENCES );
		String title = (String) action.getAttribute( AttributeKey.TITLE );

		final DisplayExhibitEvent event =
			new DisplayExhibitEvent( Arrays.asList( items ),
					title, windowName );
		// Queued so that every click replays the display event.
		this.pendingEvents.add( event );

		Collection<ExhibitItem> exhibits = new LinkedList<ExhibitItem>();
		List<String> ids = new ArrayList<String>();

		ITEMS: {
			// Each reference contributes the content name of its ITEM node, both as an id for the
			// window and as an ExhibitItem carrying the local view-completely flag, which may be
			// null.
			for (ContentNode item : items) {
				String contentName = ( (ContentNode) item.getAttribute( AttributeKey.ITEM ) ).getContentName();
				ids.add( contentName );

				Boolean viewCompletely = (Boolean) item.getLocalAttribute( AttributeKey.VIEW_EXHIBITS_COMPLETELY );
				exhibits.add( new ExhibitItem( contentName, viewCompletely ) );
				if (strict) break ITEMS;
			}

			// The window is registered with all collected ids before the open check below.
			this.exhibitManager.registerWindow( windowName, ids.toArray( new String[ids.size()] ) );
		}

		// Only windows already open get the event in exhibitEvents, which onConfigure and
		// onLayoutComplete dispatch.
		if (this.exhibitManager.isWindowOpen( windowName ))
			this.exhibitEvents.add( event );

		// The exhibits are registered with the persistence store for every exhibit action, whether
		// or not the window is open.
		this.persistenceStore.execute( new RegisterExhibits( exhibits ) );
	}

	/**
	 * Load image.
	 *
	 * @param id the image id
	 * @param uri the image uri
	 * @return the image icon
	 */
	private ImageIcon loadImage(String id, String uri) {

		File imageFile = null;

		// The id is tried first and the URI only if the id is null or does not resolve. If neither
		// resolves, an IllegalArgumentException names the URI.
		if (id != null) {
			imageFile = this.fileResourceManager.getResource( id, null );
		}

		if (imageFile == null) {
			imageFile = this.fileResourceManager.getResource( uri, null );
		}

		if (imageFile == null) {
			throw new IllegalArgumentException( uri + strings[ 1 ] );
		}

		// The whole file is read into memory and decoded. The absolute path is stored as the
		// icon's description.
		ImageIcon image = UserInterfaceUtilities.getImageIcon( FileLoader.readFileBytes( imageFile ) );

		image.setDescription( imageFile.getAbsolutePath() );

		return image;
	}

	@Override
	public boolean isFixedHeight() {

		return true;
	}

	@Override
	public boolean isFixedWidth() {

		return true;
	}

	@Override
	public boolean setInitialFocus() {
		// Returns true when focus was requested, which does not prove the button actually received
		// it.
		if( acceptsInitialFocus() ) {
			button.requestFocus();
			return true;
		}
		else
		  return false;
	}

	/** (non-Javadoc)
	 * @see vue.exam.driver.ui.controller.LookAndFeelListener#lookAndFeelChanged(vue.exam.driver.ui.controller.LookAndFeelController)
	 */
	@Override
	public void lookAndFeelChanged(LookAndFeelController controller) {
		// Forwards to the same listener object that is registered with the controller, so both
		// routes run the same handler.
		lookAndFeelListener.lookAndFeelChanged( controller );
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// Rollover highlights the text with the scheme's rollover colour.
		this.button.setForeground( this.lookAndFeelController.getColor( LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND ) );
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// Resets the button through its UI delegate instead of restoring a saved foreground.
		this.button.updateUI();
	}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {}

	/** (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {}

	/**
	 * Rebuilds the button on activation.
	 */
	@Override
	protected void onApply(ColorSchemeWrapper event) {
		super.onApply( event );
		// Rebuilds the border colour and icons for the new scheme.
		updateButton();
	}

	/**
	 * Applies the new font in bold.
	 */
	@Override
	protected void onApply(DocumentFont event) {
		super.onApply( event );
		// Stored unbolded and unzoomed at 96 DPI, so later zoom changes can rebuild the bold,
		// scaled font from it.
		this.font = UserInterfaceUtilities.getDPIAdjustedFont( event.getFont(), 96 );
		this.button.setFont( UserInterfaceUtilities.scaleFont( new Font( this.font.getName(), this.font.getStyle() | Font.BOLD, this.font.getSize() ), this.lookAndFeelController.getZoomFactor().getFactor() ) );
	}

	/**
	 * Applies the anti-aliasing setting.
	 */
	@Override
	protected void onApply(FlagOption event) {
		super.onApply( event );
		this.button.setAntiAliasingEnabled( event.isChecked() );
	}

	/**
	 * Rescales the font and the images.
	 */
	@Override
	protected void onApply(PanelStyle event) {
		super.onApply( event );
		// Uses the event's zoom factor and the font stored by onConfigure or
		// onApply(DocumentFont). Icons are scaled from the stored originals without adaptIcon.
		this.button.setFont( UserInterfaceUtilities.scaleFont( new Font( this.font.getName(), this.font.getStyle() | Font.BOLD, this.font.getSize() ), event.getZoomFactor() ) );
		if (this.image != null) {
			this.button.setIcon( UserInterfaceUtilities.scaleImageIcon( this.image, event.getZoomFactor() ) );
		}
		if (this.rolloverImage != null) {
			this.button.setRolloverIcon( UserInterfaceUtilities.scaleImageIcon( this.rolloverImage, event.getZoomFactor() ) );
			this.button.setPressedIcon( UserInterfaceUtilities.scaleImageIcon( this.rolloverImage, event.getZoomFactor() ) );
		}
	}

	@Override
	protected void onConfigure(ContentNode content) {
		boolean strict = BaseInputComponent.strictMode;
		// Only material-button nodes are accepted.
		Validator.notNull( strings[ 15 ], content );
		Validator.isEqual( strings[ 13 ], NodeType.MATERIAL_BUTTON, content.getContentType() );

		this.buttonResource = this.resourceContainer.getButtonResource( strings[ 11 ], CONTEXT_HELP_KEY );
		Validator.notNull( strings[ 12 ], this.buttonResource );
		// The base font is the controller's small font at 96 DPI. The bold, zoomed copy goes to
		// the button, and the base font is kept in font.
		this.font = this.lookAndFeelController.getFont( LookAndFeelController.FontCategory.SMALL, 96 );
		this.button.setFont( UserInterfaceUtilities.scaleFont( new Font( this.font.getName(), this.font.getStyle() | Font.BOLD, this.font.getSize() ), this.lookAndFeelController.getZoomFactor().getFactor() ) );

		Character mnemonic = (Character) content.getAttribute( AttributeKey.HOT_KEY );

		// In a do-while(false), continue jumps to the false condition and exits. So a HOT_KEY on
		// the node wins, and the resource mnemonic is only the fallback.
		do {
			if (mnemonic != null) {
				this.button.setMnemonic( mnemonic.charValue() );
				if (!strict) continue ;
			}
			if (this.buttonResource.getMnemonic() != null) {
				this.button.setMnemonic( this.buttonResource.getMnemonic().charValue() );
			}
		}
		while (false);

		// SHOW_LABEL is unboxed and must be present on the node.
		if ((Boolean) content.getAttribute( AttributeKey.SHOW_LABEL )) {

			String label = (String) content.getAttribute( AttributeKey.LABEL );

			// A node label overrides the resource text.
			this.button.setText( label != null ? label : this.buttonResource.getText() );

			do {
				if (strict) {
					this.button.setText( null );
					this.button.setName( strings[ 14 ] );
					break;
				}
				break;
			}
			while (true);
		} else {
			// A button without text gets a component name from the table instead.
			this.button.setText( null );
			this.button.setName( strings[ 14 ] );
		}

		this.showImage = (Boolean) content.getAttribute( AttributeKey.SHOW_IMAGE );

		if (this.showImage) {
			// Stored for updateButton, which decides between these files and the resource images.
			this.imageId = (String) content.getAttribute( AttributeKey.IMAGE_ID );
			this.rolloverImageId = (String) content.getAttribute( AttributeKey.IMAGE_ROLLOVER_ID );
			this.imageUri = (String) content.getAttribute( AttributeKey.IMAGE_URI );
			this.rolloverImageUri = (String) content.getAttribute( AttributeKey.IMAGE_ROLLOVER_URI );
			if (strict) {
				this.rolloverImage = this.image = null;
			}
		} else {
			this.rolloverImage = this.image = null;
		}

		// processActions must run before dispatching, because it fills exhibitEvents.
		processActions(content);
		updateButton();

		// Nothing is removed after dispatch, so onLayoutComplete sends the same events to the
		// state machine again.
		dispatchEvents( this.exhibitEvents );
	}

	/**
	 * Dispatches the exhibit events once layout is complete.
	 */
	@Override
	protected void onLayoutComplete() {
		super.onLayoutComplete();
		dispatchEvents( this.exhibitEvents );
	}

	@Override
	protected JComponent createComponent() {
		// Returns the single button built in the constructor, so every call yields the same
		// instance.
		return this.button;
	}

	/**
	 * Unregisters the LAF listener and clears the events.
	 */
	@Override
	protected void onRelease() {
		super.onRelease();
		// Pairs with the registration in the constructor. The lists are cleared so that a later
		// click replays nothing.
		this.lookAndFeelController.removeLookAndFeelListener( this.lookAndFeelListener );
		this.pendingEvents.clear();
		this.exhibitEvents.clear();
	}

	/**
	 * Dispatch events.
	 *
	 * @param exhibitEvents2 the exhibit events2
	 */
	private void dispatchEvents(List<Event> exhibitEvents2) {
		boolean strict = BaseInputComponent.strictMode;
		// Sends events in list order without removing them. In strict mode only the first is sent.
		for (Event e : exhibitEvents2) {
			this.stateMachine.processEvent( e );
			if (strict) break;
		}
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.ContextHelpTarget#setContextHelpKey(java.lang.Object)
	 */
	@Override
	public void setContextHelpKey(Object key) {
		// The help key is stored as a client property on the button under a table key, replacing
		// any earlier value.
		this.button.putClientProperty( strings[ 18 ], key );
	}
}
