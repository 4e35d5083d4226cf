package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * A panel that draws a flag for each of the latest responses of a
 * {@link VideoResponseInput}, optionally labelled with its frame number.
 * <p>
 * Only the number of responses it can show is displayed.
 */
public class FlaggedVideoResponsePanel 
	extends JPanel
	implements VideoResponseView {
	
	private static final long serialVersionUID = 5650903028995952880L;
	private static final String RESOURCE_LOCATION = decode("24\022US\014c4RS\023\004\017US\023+\000BSO\033\010ES\016\037\004RF\016#\022D"); // "System.UserInterface.VideoResponse"
	private static final String FLAG_ICON_RESOURCE = decode("\007!\000F"); // "flag"
	
	// encoded texts, decoded once when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""),
			decode(""), decode(""), decode("") };
	
	private ImageIcon flagImage;
	private static final int TOP_MARGIN = 3;
	private static final int HORIZONTAL_MARGIN = 2;
	private static final int FLAG_SPACING = 1;
	
	private final ResourceContainer resourceContainer;
	private final LookAndFeelController lookAndFeelController;
	
	/**
	 * The maximum number of flags that can be visible at any one time.
	 * Calculated in {@link #paintComponent(Graphics)} while it is still zero.
	 */
	private int maxFlags;
	private VideoResponseInput response;
	private boolean showFrameNumbers;

	/**
	 * Creates the panel and loads its flag image.
	 */
	public FlaggedVideoResponsePanel(
			LookAndFeelController lookAndFeelController,
			ResourceContainer resourceContainer) {
		
		Validator.notNull(STRINGS[0], lookAndFeelController);
		Validator.notNull(STRINGS[1], resourceContainer);
		
		this.resourceContainer = resourceContainer;
	
		this.lookAndFeelController = lookAndFeelController;
		
		this.setUpPanel();
	}
	
	@Override
	public JComponent getComponent(){
		return this;
	}
	
	/**
	 * Gets an ImageIcon for the passed in ImageId.
	 */
	private ImageIcon getImage(String imageId){
		try {
			ImageIcon result = resourceContainer.getImageResource(RESOURCE_LOCATION, imageId);
			if(result == null){
				throw new RuntimeException(STRINGS[4] + imageId  +  "");
			}
			return result;
		} catch (Exception er) {
			throw new RuntimeException(STRINGS[2] + imageId + STRINGS[3] + er.getMessage());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(10, flagImage.getIconHeight() + TOP_MARGIN);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // clears panel
		
		/*
		 * Calculate how many flags fit in the width of the root window
		 */
		if (maxFlags == 0) {
			maxFlags = (SwingUtilities.getRoot(this).getWidth() - HORIZONTAL_MARGIN * 2) / (flagImage.getIconWidth() + FLAG_SPACING);
		}
		
		if(response != null && response.getResponseCount() > 0){	
			int endIndex = response.getResponseCount();
			int startIndex = endIndex -(endIndex%maxFlags==0? maxFlags: endIndex % maxFlags);
			int counter = 0;			
			for(int index = startIndex; index < endIndex; ++index){
				int translation = counter++ * (flagImage.getIconWidth() + FLAG_SPACING) + HORIZONTAL_MARGIN;
				g.drawImage(flagImage.getImage(), translation, TOP_MARGIN, null);
				if(showFrameNumbers){					
					String text = String.valueOf(response.getFrameNumbers().get(index));
					FontMetrics metrics = getFontMetrics(getFont());
					Rectangle2D bounds = metrics.getStringBounds(text, getGraphics());
					int midpoint = (int)(flagImage.getIconWidth()/2 - bounds.getWidth()/2);
					int x = translation + midpoint;
					int y = TOP_MARGIN + metrics.getAscent();
					g.setColor(Color.BLACK);
					g.drawString(text, x+1, y+1);
					g.setColor(Color.white);
					g.drawString(text, x, y);
				}
			}
		}
		Rectangle bounds = getBounds();		
		g.setColor(this.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BORDER));
		g.drawLine(0, 0, bounds.width-1, 0);
	}

	public void setShowFrameNumbers(boolean showFrameNumbers) {
		this.showFrameNumbers = showFrameNumbers;
	}

	private void setUpPanel() {
		setLayout(new BorderLayout());
		setOpaque(true);
		flagImage = getImage(FLAG_ICON_RESOURCE);
		setBackground(lookAndFeelController.getBackgroundColor());
	}

	@Override
	public void showResponses(VideoResponseInput response) {
		this.response = response;
		repaint();
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 54;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
