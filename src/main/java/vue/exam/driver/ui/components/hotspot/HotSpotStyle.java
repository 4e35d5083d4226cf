package vue.exam.driver.ui.components.hotspot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * How the outline and the area of a hot spot region are drawn.
 */
public final class HotSpotStyle {

	/** Flag read by the obfuscated loops of the hot spot classes; starts false. */
	public static boolean flag;

	/** When set, images are scaled even at zoom 1; starts false. */
	public static boolean forceScaling;

	private static final float[] DASH = { 4f, 4f };

	private final Color lineColor;
	private final int lineWidth;
	private final boolean dashed;
	private final Color fillColor;
	private final int fillAlpha;

	/**
	 * @param lineColor the colour of the outline
	 * @param lineWidth the width of the outline, 0 for none
	 * @param dashed whether the outline is dashed
	 * @param fillColor the colour of the area
	 * @param fillAlpha the opacity of the area, 0 (not filled) to 255
	 */
	public HotSpotStyle(final Color lineColor, final int lineWidth, final boolean dashed, final Color fillColor,
			final int fillAlpha) {
		if (lineColor == null || fillColor == null) {
			throw new IllegalArgumentException("colours must not be null");
		}
		if (lineWidth < 0 || fillAlpha < 0 || fillAlpha > 255) {
			throw new IllegalArgumentException("line width " + lineWidth + ", fill alpha " + fillAlpha);
		}
		this.lineColor = lineColor;
		this.lineWidth = lineWidth;
		this.dashed = dashed;
		this.fillColor = fillColor;
		this.fillAlpha = fillAlpha;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	/**
	 * @return the stroke of the outline
	 */
	public Stroke getStroke() {
		return dashed ? new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, DASH, 0f)
				: new BasicStroke(lineWidth);
	}
}
