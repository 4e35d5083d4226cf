package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.content.RuntimeConfiguration;
import com.vue.exam.module.core.ui.components.dragdrop.Token;
import com.vue.exam.module.core.ui.components.dragdrop.TokenSource;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * A TokenWell is a subclass of DropWell specific to taking ordered list DropTokens.
 * 
 */
class TokenWell extends TokenSource implements TokenClickListener
{
	static final long serialVersionUID = 8281064811434315067L;

	/** Z-order of a TokenWell; it is lower than that of the tokens so that tokens are not hidden under the well. */
	private static final int WELL_Z_ORDER = 3;
	
	/** String literals, decoded when the class is loaded. */
	private static final String[] LITERALS;
	static
	{
		String[] encoded = { "", "" };
		int[] key = { 6, 32, 22, 29, 106 };
		LITERALS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				chars[i] ^= key[i % key.length];
			}
			LITERALS[n] = new String(chars).intern();
		}
	}
	
	/** The parsed InputDescriptor, represented as a ContentNode. */
	private final ContentNode contentNode;

	/** Scroll pane wrapping the component pane of this well. */
	private JScrollPane scrollPane;
	/** If there is a well above the target or source with text instructions in the ordered-list, this is the title. */
	private final TokenWellTitle title;

	
	/**
	 * Constructs a TokenWell
	 * 
	 * @param contentNode in-memory representation of the source definition object
	 * @param runtimeConfiguration to scale the source definition object
	 * @param title {@link TokenWellTitle} for the well, may be null
	 */
	TokenWell(ContentNode contentNode, RuntimeConfiguration runtimeConfiguration,
			@Nullable TokenWellTitle title)
	{
		this.contentNode = contentNode;
		this.title = title;
		setRuntimeConfiguration(runtimeConfiguration);
	}

	
	/** Updates the layout of this component to reflect the current state of its tokens */
	@Override
	public void adjustForTokens()
	{
		adjustPreferredSize();  //Set our preferred size based on our manager
		shiftTokens();
		adjustViewport();
		revalidate();
		scrollPane.revalidate();
	}
	

	/** Adjusts the preferred size based on the size returned by the token manager */
	final void adjustPreferredSize()
	{
		getComponentPane().setPreferredSize(getOrderedTokenManager().getTokensSize());
	}
	
	
   /** Schedules an update of the viewport on the event dispatch thread. */
   void adjustViewport()
   {
   	SwingUtilities.invokeLater(new ScrollToHighlightTask(this));
   }


	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyBackgroundColor() */
	@Override
	protected void applyBackgroundColor()
	{
		ContentNode bkgNode = (ContentNode) contentNode.getAttribute(AttributeKey.BACKGROUND);
		
		if (bkgNode != null)
		{
			Color bkgColor = (Color) bkgNode.getAttribute(AttributeKey.BACKGROUND_COLOR);
			
			if (bkgColor != null)
			{
				setBackground(bkgColor);
			}
			
			setOpaque((bkgColor != null));
		}
	}
	
	
	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyBackgroundImage() */
	@Override
	protected void applyBackgroundImage()
	{
		// No background image to apply
	}
	
	
	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyBorder() */
	@Override
	protected void applyBorder()
	{
		ContentNode borderNode = (ContentNode) contentNode.getAttribute(AttributeKey.BORDER_NODE);
		if (borderNode != null)
		{
			Integer borderThickness = (Integer) borderNode.getAttribute(AttributeKey.BORDER_THICKNESS);
			Color borderColor = (Color) borderNode.getAttribute(AttributeKey.BORDER_COLOR);
			setBorder(BorderFactory.createMatteBorder(borderThickness, borderThickness, borderThickness, borderThickness, borderColor));
		}
		else
		{
			setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.GRAY));
		}
	}

	
	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyBounds() */
	protected void applyBounds()
	{
		Integer xCoord = (Integer) contentNode.getAttribute(AttributeKey.X_COORD);
		Integer yCoord = (Integer) contentNode.getAttribute(AttributeKey.Y_COORD);
		Integer height = (Integer) contentNode.getAttribute(AttributeKey.HEIGHT);
		Integer width = (Integer) contentNode.getAttribute(AttributeKey.WIDTH);

		if (title != null)
		{
			//If we have a title, place this well below it and shrink it by the title's height
			yCoord += title.getHeight();
			height -= title.getHeight();
		}
		
		Rectangle bounds = new Rectangle(xCoord, yCoord, width, height);
		setOriginalBounds(bounds);
		scaleBounds();
	}
	
	
	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyZOrder() */
	@Override
	protected void applyZOrder()
	{
		setZOrder(WELL_Z_ORDER);
	}
	
	
	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#buildComponentFromContentModel() */
	@Override
	public void buildComponentFromContentModel()
	{
		applyBorder();
		applyBounds();
		applyBackgroundColor();
		applyBackgroundImage();
		applyZOrder();
		setShiftingEnabled(true);
		createScrollPane();	
	}
	
	
	@Override
	public boolean canAcceptToken(@Nonnull Token token)
	{
		Validator.notNull(LITERALS[0], token);
		// Tokens can be dropped anywhere in the target well.
		return true;
	}

	
	/**
	 * Wraps the component pane of the TokenWell in a scroll pane, once.
	 */
	void createScrollPane()
	{
		if (scrollPane == null)
		{
			JComponent tokenWellComponentPane = getComponentPane();
			scrollPane = new JScrollPane(tokenWellComponentPane);
			setComponentPane(scrollPane);

			scrollPane.getViewport().setOpaque(false);
			scrollPane.setHorizontalScrollBar(null);
			scrollPane.getViewport().addChangeListener(new LayoutChangeListener(this));
			scrollPane.getVerticalScrollBar().addComponentListener(new TokenWellHiddenListener(this));
		}
	}
	
	
	/**
	 * Retrieves the token manager that manages positions for this TokenWell.
	 * 
	 * @return the ordered list token manager for this TokenWell
	 * 
	 */
	@Nonnull
	OrderedListManager getOrderedTokenManager()
	{
		return (OrderedListManager) getTokenPositionManager();
	}

	/**
	 * @return the scroll bar width if visible, or 0
	 */
	int getScrollBarWidth()
	{
		int scrollBarWidth = 0;
		JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
		if (scrollBar.isVisible())
		{
			scrollBarWidth = scrollBar.getWidth();
		}
		return scrollBarWidth;
	}

	JViewport getViewport()
	{
		return scrollPane.getViewport();
	}

	/**
	 * Updates the highlight of the selected token.
	 * 
	 * @param token a token that was clicked
	 * 
	 * @see vue.exam.driver.ui.components.orderedlist.TokenClickListener#tokenClicked(com.vue.exam.module.core.ui.components.dragdrop.Token)
	 */
	@Override
	public void tokenClicked(Token token)
	{
		OrderedListManager manager = getOrderedTokenManager();
		if (manager.isTokenPresent(token))
			manager.highlight((OrderedListToken) token);
		else
			manager.clearHighlight();
	}


	/**
	 * Sets the name of the TokenWell and derives the name of its vertical scroll bar from it.
	 */
	@Override
	public void setName(String name)
	{
		super.setName(name);
		scrollPane.getVerticalScrollBar().setName(name + LITERALS[1]);
	}
}
