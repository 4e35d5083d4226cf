package vue.exam.driver.ui.components.orderedlist;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.core.content.RuntimeConfiguration;
import com.vue.exam.module.core.ui.components.dragdrop.Token;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * This class represents a single item of the list that the test taker must order.
 *
 */
class OrderedListToken extends Token
{
	static final long serialVersionUID = 6469509735836963001L;

	/** In-memory representation of the definition object that defined this inputDescriptor. */
	private final ContentNode contentNode;
	
	/** Last index the token had when tracked by the target tokenWell manager. */
	private int lastIndex;
	
	/** Last bounds the token had when tracked by the target tokenWell manager. */
	private Rectangle lastBounds;
	
	/** Given width in points of this inputDescriptor. */
	private final int initialWidth;

	/** Maintain a reference to the original unscaled Font */
	private final Font originalFont;


	/**
	 * Creates a token for one list item.
	 * 
	 * @param contentNode the definition of the item
	 * @param runtimeConfiguration used to scale the item
	 * @param width the unscaled width of the token
	 * @param font the unscaled font of the token
	 */
	OrderedListToken(ContentNode contentNode, RuntimeConfiguration runtimeConfiguration, int width, Font font)
	{
		this.contentNode = contentNode;
		this.initialWidth = width;
		this.originalFont = font;

		setRuntimeConfiguration(runtimeConfiguration);

		getStyledTextPane().setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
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
	@Override
	protected void applyBounds()
	{
		fitToWidth(this.initialWidth);
		scaleBounds();
	}
	
	
	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyRuntimeConfiguration() */
	@Override
	protected void applyRuntimeConfiguration()
	{
		super.applyRuntimeConfiguration();
		
		getStyledTextPane().setFont(scaleFont(originalFont, getRuntimeConfiguration().getZoomFactor()));
	}
	
	
	/** Applies the text from our content model to the component */
	void applyText()
	{
		String s = (String) contentNode.getAttribute(AttributeKey.LIST_LABEL);
		setText(s);
	}


	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyZOrder() */
	@Override
	protected void applyZOrder()
	{
		setZOrder(4);
	}
	
	
	/**
	 * @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#buildComponentFromContentModel()
	 */
	@Override
	public void buildComponentFromContentModel()
	{
		applyBorder();
		applyText();
		applyBounds();
		applyBackgroundColor();
		applyBackgroundImage();
		applyZOrder();
		
		setIdent((String) contentNode.getAttribute(AttributeKey.TOKEN_IDENT));
		setSequence((Integer) contentNode.getAttribute(AttributeKey.SEQUENCE));
	}

	public void fitToWidth(int newWidth)
	{
		Insets ins = this.getInsets();
		JTextPane p = getStyledTextPane();
		p.setSize(new Dimension(newWidth - ins.right - ins.left, Integer.MAX_VALUE));
		int newHeight = (int) Math.ceil(p.getPreferredSize().getHeight())
				+ ins.top + ins.bottom;
		Rectangle newBounds = new Rectangle(0, 0, newWidth, newHeight);
		setOriginalBounds(newBounds);
		setBounds(newBounds);
	}
	
	Rectangle getLastBounds()
	{
		return lastBounds;
	}

	
	int getLastIndex()
	{
		return lastIndex;
	}

	
	/**
	 * Scales a font by the given zoom factor and adjusts it for 96 DPI.
	 * 
	 * @param font - the font to scale
	 * @param zoomFactor - the zoom factor to apply
	 * 
	 * @return the scaled font.
	 * 
	 * @see com.vue.core.ui.util.UserInterfaceUtilities#scaleFont(Font, double)
	 */
	static Font scaleFont(Font font, double zoomFactor)
	{
		Font zoomedFont =  UserInterfaceUtilities.scaleFont(font, zoomFactor);
		return UserInterfaceUtilities.getDPIAdjustedFont(zoomedFont, 96);
	}
	
	
	void setLastBounds(Rectangle lastBounds)
	{
		this.lastBounds = lastBounds;
	}


	void setLastIndex(int lastIndex)
	{
		this.lastIndex = lastIndex;
	}
}
