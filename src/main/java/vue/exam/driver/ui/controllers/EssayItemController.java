package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.util.Collection;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.accessibility.ContextHelpTarget;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.EssayResponse;
import vue.exam.driver.ui.components.ChangeListener2;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.EssayTextAreaComponent;
import vue.exam.driver.ui.components.essay.EssayHtmlUtils;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * A {@link BaseResponseController} that handles input for {@link EssayResponse}s.
 * Input from the text area is validated and then passed to a {@link #responseHandler} which applies it to the model.
 * Text whose stripped form (see {@link EssayHtmlUtils#stripHtml(String)}) is longer than 50000 characters is rejected.
 */
public final class EssayItemController extends BaseResponseController<EssayResponse> implements ChangeListener2, ContextHelpTarget
{
	// constants
	/** 
	 * The default delay passed to the {@link #responseHandler} when scheduling a refresh of the model.
	 */
	private static final Integer maxLength = 50;
	
	private static final String EMPTY = "";
	
	/** Context help key set on the text pane. */
	private static final String contextHelpKey;
	
	static final Logger LOG = Logger.getLogger(EssayItemController.class);
	
	/** Value set when there are no rules to apply. */
	private static final String defaultAnswer;
	final MessageDialogFactory dialog;
	
	private final static int ZERO = 0;
	
	/**
	 * Applies the changes made by the user to the model.
	 */
	final InputUpdater responseHandler = new InputUpdater(this, this);
	/** The delay used when scheduling a refresh of the model (see {@link #maxLength}). */
	private final int overflowLimit;
	
	/** Index of the component that handles input for this item. */
	final int componentIndex;
	
	// member variables
	/** The text area where students type their answer. */
	EssayTextAreaComponent textArea;
	
	/** The validator class that determines if a response is valid. */
	private final InputValidator inputValidator;
	
	/** Listener added to the {@link #listenerRegistry}. */
	private ControllerListener changeObserver = new RefreshListener(this);
	
	/** The registry of application listeners that {@link #changeObserver} is added to. */
	private final ListenerRegistry listenerRegistry;
	
	/** 
	 * A message to display to the user when the input does not pass validation.
	 */
	private final String validatorMessage;
	
	/** 
	 * Set to <code>true</code> when the message dialog box is displayed to the user and <code>false</code> when it is not.
	 */
	private boolean showingMessage;
	
	/** 
	 * Title of the dialog that shows {@link #validatorMessage}. 
	 */
	private final String messageTitle;
	
	private static final String[] messages2;
	
	/** Decodes an obfuscated string constant. */
	private static String decode(String encoded, int start) {
		char[] chars = encoded.toCharArray();
		for (int i = start; i < chars.length; ++i)
			chars[i] ^= (i % 5) == 0 ? 0x0F : (i % 5) == 1 ? 0x16 : (i % 5) == 2 ? 0x55 : (i % 5) == 3 ? 0x64 : 0x5C;
		return new String(chars).intern();
	}
	
	static {
		defaultAnswer = decode("", 0);
		contextHelpKey = decode("je&\005%", 0); // "essay"
		messages2 = new String[] {
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("fx#\0050fr\034\012,zb", 0), // "invalidInput"
			decode("", 0),
			decode("", 0),
			decode("\\o&\0209b8\000\0279}_;\0209}p4\0079!S&\027=v", 0), // "System.UserInterface.Essay"
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0),
			decode("", 0)
		};
	}
	
	/**
	 * Creates a new controller for an essay item
	 * @param index the index passed to the base controller
	 * @param node the {@link ContentNode} that describes the item
	 * @param response the {@link EssayResponse} model of the item
	 * @param store the {@link PersistenceStore} passed to the base controller
	 * @param registry the {@link ListenerRegistry} for this application
	 * @param resources the {@link ResourceContainer} for this application
	 * @param validator an {@link InputValidator} that determines whether input is of the correct form
	 * @param dialogFactory the {@link MessageDialogFactory} used to show the validation message
	 */
	public EssayItemController( int index, ContentNode node, final EssayResponse response, final PersistenceStore store, 
			ListenerRegistry registry, ResourceContainer resources, InputValidator validator, MessageDialogFactory dialogFactory)
	{
		super(index, response, store);
		
		Validator.notNull( messages2[4], registry );
		Validator.notNull( messages2[7], node );
		Validator.isEqual( messages2[8], NodeType.ESSAY_ITEM, node.getType() );
		Validator.notNull( messages2[11], resources );
		Validator.notNull( messages2[3], validator );
		Validator.notNull( messages2[10], dialogFactory );
		
		this.listenerRegistry = registry;
		
		this.inputValidator = validator;
		
		this.dialog = dialogFactory;

		listenerRegistry.addListener( this.changeObserver );
		
		Integer intObj = (Integer)node.getAttribute( AttributeKey.INPUT_COMPONENT_INDEX );
		
		if ( intObj == null )
			throw new IllegalStateException(messages2[5] + AttributeKey.INPUT_COMPONENT_INDEX + ')');
		
		this.componentIndex = intObj;
		this.overflowLimit = maxLength;
		
		String validatorMessage = (String)node.getAttribute( AttributeKey.VALIDATOR_MESSAGE );
		
		final Message message = resources.getMessageResource( messages2[9], messages2[6] );
		
		this.validatorMessage = validatorMessage == null ? message.getText() : validatorMessage;
		
		this.messageTitle = message.getTitle();
	}
	
	/*-------------BaseResponseController methods-------------*/
	@Override
	protected boolean acceptsInput( final InputEvent event )
	{
		final IncrementalHTMLInput input = (IncrementalHTMLInput)event.getInput();
		
		// reject the input if the stripped text is longer than 50000 characters
		boolean textCheckPassed = false;
		
		try
		{
			final String html = EssayHtmlUtils.stripHtml( ((IncrementalHTMLInput)textArea.getInputDescriptor()).getHtml() );

				final int length = html.length();
				if (length > 50000)
				{
					final int removed = length - 50000;
					
					// trim the excess text on the event dispatch thread
					SwingUtilities.invokeLater(new TextRemovalTask(this, length - removed - 1, removed, length));
				}
				else
				{
					textCheckPassed = inputValidator.validate(ValidationMode.INTERMEDIATE, html);
				}			
		}
		catch ( OutOfMemoryError e )
		{
			LOG.error(messages2[14] + e.getMessage());
			LOG.error(messages2[15]);
		}
		
		if  ( ! textCheckPassed )
			return false;
		
		if ( input.getRawLength() > 1 )
		{
			synchronized ( responseHandler )
			{
				refreshValue(1);
			}
			
			responseHandler.updateAndWait( componentIndex, input );
		}
		else
		{
			synchronized ( responseHandler )
			{
				responseHandler.update(input);
				
				int delay = ZERO;
				
				final String html = input.getHtml();
				
				final boolean briefInput = html.startsWith(messages2[13]) && html.endsWith(messages2[16]);
				if ( briefInput )
					delay = ZERO;
				else
					delay = overflowLimit;
				
				refreshValue(delay);
			}
		}
		
		return true;
	}
	
	public void setLocked( final boolean answerLocked )
	{
		responseHandler.scheduleRefresh(ZERO, answerLocked);
	}
	
	void refreshValue( final int delay )
	{
		final boolean lockingAnswer = false;
		
		responseHandler.scheduleRefresh(delay, lockingAnswer);
	}
	
	private void showMessage( final String message )
	{
		if  ( ! showingMessage )
		{
			showingMessage = true;
		
			try
			{
				dialog.createMessageDialog(new Message(this.messageTitle, message)).showAndWait();
			}
			finally 
			{
				showingMessage = false;
			}
		}
	}
	
	
	@Override
	protected void onEditableChanged( final boolean editable )
	{
		textArea.setEnabled(editable);
	}
	
	@Override
	protected void setUpComponents( final ContentComponent[] components )
	{
		textArea = (EssayTextAreaComponent)components[componentIndex];
		
		textArea.addValidationListener(this);
		
		// Set up the text area to display the current HTML
		final String html = getModel().getHtml();
		final IncrementalHTMLInput input = new IncrementalHTMLInput( IncrementalHTMLInput.ChangeType.INSERT, ZERO, html.length(), html );
		
		textArea.setInputDescriptor(input);
		
		textArea.setEnabled(isEditable());
		
		textArea.addListener(this);
		
		textArea.setInputValidator( inputValidator );
		
		setContextHelpKey( contextHelpKey );
	}
	
	@Override
	public void setContextHelpKey( final Object key )
	{
		textArea.getTextPane().putClientProperty(messages2[12], key);
		// Ctrl+H (the context help) is not the text pane's delete-previous key
		textArea.getTextPane().getInputMap().put(KeyStroke.getKeyStroke("ctrl H"), "none");
	}
	
	@Override
	protected void onRefresh()
	{
		textArea.getTextPane().requestFocus();
	}
	
	@Override
	public void show()
	{
		if (textArea != null)
		{
			// remove listeners and registered objects
			textArea.removeValidationListener(this);
			textArea.removeListener(this);
			textArea.setInputValidator( null );
			
			textArea = null;
		}
		
		listenerRegistry.removeListener( changeObserver );
		changeObserver = null;
		
		responseHandler.shutdown();
	}
	
	@Override
    public void applyRules(final ResponseRuleSet rules, final boolean applyWhenUnused )
    {
		final EssayResponse model = getModel();
		final String fallback = model.getResponse();
		
		model.setResponse( "" );
		
		final Collection<ImmutableResponseOperator> matches = getCorrectOperators( rules );
		
		if  ( matches.isEmpty() )
		{
			// no rules
			if ( applyWhenUnused || getModel().isResponseRequired() )
				setValue(defaultAnswer);
			return;
		}
		
		for ( ImmutableResponseOperator operator : matches )
		{
			String response = model.getId();
			
			if ( response.equalsIgnoreCase( operator.getRespident() ) )
			{
				if ( operator.getResponseOperatorType().equals( ResponseOperatorType.EQUAL ) )
				{
					setValue( operator.getComparisonTarget() );
					return;
				}
			}
		}
		
		// no rule matched, so use the model's fallback text
		setValue( fallback );
    }
	
	@Override
    public void clearRules( final ResponseRuleSet rules, final boolean applyWhenUnused )
    {
		final EssayResponse model = getModel();
		final String fallback = model.getResponse();
		
		model.setResponse( "" );
		
		final Collection<ImmutableResponseOperator> matches = getCorrectOperators( rules );
		
		if  ( matches.isEmpty() )
		{
			// no rules
			if ( applyWhenUnused || getModel().isResponseRequired() )
				setValue(defaultAnswer);
			return;
		}
		
		for ( ImmutableResponseOperator operator : matches )
		{
			if ( model.getId().equalsIgnoreCase( operator.getRespident() ) )
			{
				if ( operator.getResponseOperatorType().equals( ResponseOperatorType.EQUAL ) )
				{
					setValue( operator.getComparisonTarget() + EMPTY );
					return;
				}
			}
		}
		
		// no rule matched, so use the model's fallback text
		setValue( fallback + EMPTY );
    }
	
	@Override
    public void setMode( final ViewMode mode, final ResponseRuleSet ignored )
    {}
	
	@Override
	public void setRules( final ResponseRuleSet rules )
	{
	}
	
	/**
	 * This method takes an {@link InputDescriptor} and applies it to the model.
	 */
	@Override
	public void setInput( final int componentIndex, final InputDescriptor descriptor )
	{
		if ( componentIndex != this.componentIndex )
			throw new IllegalArgumentException(messages2[1]);
		
		if ( descriptor == null )
			throw new IllegalArgumentException(messages2[2]);
		
		final EssayResponse model = getModel();
		
		if ( descriptor instanceof IncrementalHTMLInput )
		{
			model.applyChange( (IncrementalHTMLInput)descriptor );
			return;
		}
		
		if ( descriptor instanceof CompoundInput )
		{
			final CompoundInput<IncrementalHTMLInput> compound = (CompoundInput<IncrementalHTMLInput>)descriptor;
			
			for ( IncrementalHTMLInput htmlInput : compound )
				model.applyChange( htmlInput );
			
			return;
		}
		
		throw new IllegalArgumentException(messages2[0]);
	}
	
	@Override
	public String getContent()
	{
		final IncrementalHTMLInput input = (IncrementalHTMLInput)textArea.getInputDescriptor();
		
		final String result = checkValue(ValidationMode.FINAL, EssayHtmlUtils.stripHtml( input.getHtml() ) );
		
		return result;
	}
	
	@Override
	public boolean hasValue()
	{
		return textArea.getTextPane().hasFocus();
	}
	
	private String checkValue( final ValidationMode mode, final String nonHtmlInput )
	{
		Validator.notNull(messages2[17], mode);
		
		if ( nonHtmlInput != null && nonHtmlInput.length() > ZERO )
		{
			final String value = StringEscapeUtils.unescapeHtml(nonHtmlInput);
			
			final boolean ok = inputValidator.validate( mode, value );
			
			return ok ? EMPTY : validatorMessage;
		}
		
		return EMPTY;
	}
	
	
	@Override
	public void onChange()
	{
		showMessage( validatorMessage );
	}
	
	/**
	 * Passes <code>value</code> to the response handler as an insertion.
	 */
	@Override
	public void setValue( final String value )
	{
		if ( getModel() != null )
		{
			final IncrementalHTMLInput input = new IncrementalHTMLInput( IncrementalHTMLInput.ChangeType.INSERT, ZERO, value.length(), value );
			responseHandler.updateAndWait(componentIndex, input);
		}
	}
	
}
