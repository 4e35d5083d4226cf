package vue.exam.driver.ui.components.orderedlist;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.core.content.RuntimeConfiguration;
import com.vue.exam.module.core.ui.components.dragdrop.Label;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * For ordered list a TokenWellTitle is a label to display the list label text of a source or target container.
 * 
 */
final class TokenWellTitle extends Label
{
	static final long serialVersionUID = -870680263251365256L;

	/** The in-memory representation of the source descriptor that defined this inputDescriptor. */
	private final ContentNode contentNode;
	
	/** Maintain a reference to the original unscaled Font */
	private final Font originalFont;


	/**
	 * A label for the the target in the orderedlist.
	 * 
	 * @param contentNode the definition object which represents this inputDescriptor's state
	 * @param runtimeConfiguration to scale the definition object
	 * @param font - the unscaled font of the title
	 */
	TokenWellTitle(ContentNode contentNode, RuntimeConfiguration runtimeConfiguration, Font font)
	{
		this.contentNode = contentNode;
		this.originalFont = font;
		setName(contentNode.getAttribute(AttributeKey.LIST_LABEL).toString());
		setRuntimeConfiguration(runtimeConfiguration);
	}


	/** @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyBackgroundColor() */
	@Override
	protected void applyBackgroundColor()
	{
		// We do not apply background color to the title, allow the color of the well below.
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
		// The title has no border.
	}
	
	
	protected void applyBounds()
	{
		Integer xCoord = (Integer) contentNode.getAttribute(AttributeKey.X_COORD);
		Integer yCoord = (Integer) contentNode.getAttribute(AttributeKey.Y_COORD);
		Integer width = (Integer) contentNode.getAttribute(AttributeKey.WIDTH);

		fitToWidth(xCoord, yCoord, width);
		setOriginalBounds(getBounds());
		scaleBounds();
	}
	
	
	/**
	 * @see com.vue.exam.module.core.ui.components.dragdrop.VisualComponent#applyRuntimeConfiguration()
	 */
	@Override
	protected void applyRuntimeConfiguration()
	{
		super.applyRuntimeConfiguration();
		getStyledTextPane().setFont(scaleFont(originalFont, getRuntimeConfiguration().getZoomFactor()));
		centerText();  
	}


	/** Applies the text from our content model to the component */
	void applyText()
	{
		String s = (String) contentNode.getAttribute(AttributeKey.LIST_LABEL);
		setText(s);
		centerText();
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
		applyText();
		applyBorder();
		applyBounds();
		applyBackgroundColor();
		applyBackgroundImage();
		applyZOrder();
	}


	/** Centers the title text horizontally. */
	private void centerText()
	{
		StyledDocument doc = getStyledTextPane().getStyledDocument();
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), attributes, false);
	}

	
	void fitToWidth(int x, int y, int newWidth)
	{
		Insets ins = this.getInsets();
		JTextPane p = getStyledTextPane();
		p.setSize(new Dimension(newWidth - ins.right - ins.left,
				Integer.MAX_VALUE));
	
		int newHeight = (int) Math.ceil(p.getPreferredSize().getHeight())
				+ ins.top + ins.bottom;
		setBounds(new Rectangle(x, y, newWidth, newHeight));
	}

	
	/**
	 * Scales the title relative to the current zoom factor; the height follows from fitting the text to the scaled width.
	 */
	@Override
	public void scaleBounds()
	{
		RuntimeConfiguration rc = getRuntimeConfiguration();
		Rectangle originalBounds = getOriginalBounds();
		Rectangle newBounds = new Rectangle(
				rc.scale(originalBounds.x),
				rc.scale(originalBounds.y),
				rc.scale(originalBounds.width),
				originalBounds.height);
		
		fitToWidth(newBounds.x, newBounds.y, newBounds.width);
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

}
