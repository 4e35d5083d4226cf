package vue.exam.driver.ui.components.hotspot;

import com.vue.util.Validator;

import java.awt.Color;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.BorderLine;
import vue.exam.core.resource.BorderSolid;
import vue.exam.core.resource.ResourceContainer;

/**
 * Base of the hot spot panel factories: reads the look of the panels from the resources of the
 * panel category ({@link #getPanelKey()}): the borders named after {@link BorderName}, the
 * properties <code>borderWidth</code> and the colours <code>hoverColor</code> and
 * <code>background</code>.
 */
public abstract class BaseHotSpotPanelFactory implements HotSpotPanelCreator {

	/** Name of the border width property. */
	static final String BORDER_WIDTH = "borderWidth";

	/** Name of the colour filling a region under the mouse. */
	static final String HOVER_COLOR = "hoverColor";

	/** Name of the background colour of a panel. */
	static final String BACKGROUND_COLOR = "background";

	/** Opacity of a region fill when the hover colour is opaque. */
	private static final int DEFAULT_FILL_ALPHA = 64;

	private final ResourceContainer resourceContainer;

	/**
	 * @param resourceContainer the resources
	 */
	protected BaseHotSpotPanelFactory(final ResourceContainer resourceContainer) {
		Validator.notNull("resourceContainer", resourceContainer);
		this.resourceContainer = resourceContainer;
	}

	/**
	 * @return the resource category of the panels
	 */
	protected abstract String getPanelKey();

	protected ResourceContainer getResourceContainer() {
		return resourceContainer;
	}

	/**
	 * Reads an image node (its {@link AttributeKey#IMAGE_URI}).
	 *
	 * @param imageNode the node, may be <code>null</code>
	 * @return the image, <code>null</code> for no node
	 * @throws IOException if the image cannot be read
	 */
	protected ImageIcon readImage(final ContentNode imageNode) throws IOException {
		if (imageNode == null) {
			return null;
		}
		final Object uri = imageNode.getAttribute(AttributeKey.IMAGE_URI);
		if (uri == null) {
			throw new IOException("The image " + imageNode.getName() + " has no URI");
		}
		final ImageIcon image = resourceContainer.getImageResourceByURI(uri.toString());
		if (image == null) {
			throw new IOException("Cannot read the image " + uri);
		}
		return image;
	}

	/**
	 * @return the width of region outlines, 1 when not configured
	 */
	protected int getBorderWidth() {
		final String value = resourceContainer.getPropertyResource(getPanelKey(), BORDER_WIDTH);
		return value == null || value.trim().isEmpty() ? 1 : Integer.parseInt(value.trim());
	}

	/**
	 * @param name the border
	 * @return the border from the resources
	 */
	protected Border getBorder(final BorderName name) {
		return resourceContainer.getBorderResource(getPanelKey(), name.name());
	}

	/**
	 * @return the colour filling regions, black when not configured
	 */
	protected Color getHoverColor() {
		final Color color = resourceContainer.getColorResource(getPanelKey(), HOVER_COLOR, true);
		return color == null ? Color.BLACK : color;
	}

	/**
	 * Makes a style from a border: its first solid line gives the outline colour and whether it is
	 * dashed; the fill is the given colour, at its own opacity or a light one if it is opaque.
	 *
	 * @param border the border, may be <code>null</code>
	 * @param fillColor the colour filling the regions
	 * @param width the width of the outline
	 * @return the style
	 */
	protected HotSpotStyle createStyle(final Border border, final Color fillColor, final int width) {
		BorderSolid line = null;
		if (border != null) {
			line = solid(border.getOuterBorderLine());
			if (line == null) {
				line = solid(border.getInnerBorderLine());
			}
		}
		final Color lineColor = line == null ? fillColor : line.getColor();
		final boolean dashed = line != null && line.getLineStyle() == Border.LineStyle.DASHED;
		final int alpha = fillColor.getAlpha() < 255 ? fillColor.getAlpha() : DEFAULT_FILL_ALPHA;
		return new HotSpotStyle(lineColor, width, dashed, new Color(fillColor.getRGB() & 0xffffff), alpha);
	}

	private static BorderSolid solid(final BorderLine line) {
		return line instanceof BorderSolid ? (BorderSolid) line : null;
	}

	/**
	 * Gives a new panel the background colour and an outline-wide margin.
	 *
	 * @param panel the panel
	 */
	protected void initPanel(final HotSpotPanel panel) {
		final Color background = resourceContainer.getColorResource(getPanelKey(), BACKGROUND_COLOR, false);
		if (background != null) {
			panel.setBackground(background);
		}
		final int margin = getBorderWidth();
		panel.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
	}
}
