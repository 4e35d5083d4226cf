package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import vue.exam.core.state.Event;

/**
 * A subclass of JComponent which renders a two-dimensional representation of a
 * GraphModel2.
 * 
 * The GraphComponent can be rendered in any scale by modifying the scale factor
 * property via setScaleFactor. By default, this factor is initialized to 1.0
 * for no scale. Values greater than 1.0 enlarge the GraphComponent graphically,
 * and values less than 1.0 shrink it. Negative scale factors are ignored.
 * The size accessors return the actual values used to draw the
 * GraphComponent on screen after factoring in the scaleFactor. If the scale
 * factor is zero, each of these values will reduce to zero.
 * 
 * @see GraphModel2
 * 
 */
public abstract class GraphComponent extends JComponent {

	/**
	 * The color of the graph background.
	 */
	protected Color backgroundColor = Color.RED;

	/**
	 * The thickness of the filled bar representing the value amount, relative
	 * to a scale factor of 1.0.
	 */
	protected int barThickness = 10;

	/**
	 * The color of all non-background components, including borders, ticks, and
	 * tick-labels.
	 */
	protected Color foreColor = Color.BLACK;

	/**
	 * The GraphModel2 which backs this GraphComponent.
	 */
	protected GraphModel2 model;

	/**
	 * The preserved padding, in pixels, relative to a scale factor of 1.0. The
	 * returned values do not include intrinsic spacing required to avoid
	 * cropping of graph Labels.
	 */
	protected int padding = 1;

	/**
	 * The factor by which all aspects of the graph component will be scaled.
	 */
	protected double scaleFactor = 1;

	/**
	 * The preserved graph height, in pixels, relative to a scale factor of 1.0,
	 * excluding the padding for text labels.
	 */
	protected int specifiedHeight;

	/**
	 * The width of the graph component, in pixels.
	 */
	protected int specifiedWidth;

	/**
	 * The preserved length of the tick marks, in pixels, that appear on the
	 * component border, at a scale factor of 1.0
	 */
	protected int tickLength = 8;

	/**
	 * The preserved width of the tick marks, in pixels, that appear on the
	 * component border, at a scale factor of 1.0
	 */
	protected int tickWidth = 1;

	/**
	 * Controls whether anti-aliasing should be applied while rendering the graph.
	 * Set this to true to smooth any stair-step graphics.
	 */
	protected boolean useAntiAliasing = false;

	static final long serialVersionUID = -3363826167832322254L;
	private static final String[] strings;

	static {
		String[] sa = new String[5];
		String[] x = sa;
		int y = 0;
		String str = "";
		int z = -1;
		x: while (true) {
			while (true) {
				char[] ca = str.toCharArray();
				for (int i = 0, k = ca.length; i < k; i++) {
					ca[i] ^= switch (i % 5) {
					case 0 -> 64;
					case 1 -> 'B';
					case 2 -> 20;
					case 3 -> 39;
					default -> 82;
					};
				}
				String t = new String(ca).intern();
				switch (z) {
				case 3 -> {
					x[y] = t;
					break x;
				}
				case 2 -> {
					x[y] = t;
					x = sa;
					y = 4;
					str = "";
					z++;
				}
				case 1 -> {
					x[y] = t;
					x = sa;
					y = 3;
					str = "";
					z++;
				}
				case 0 -> {
					x[y] = t;
					x = sa;
					y = 2;
					str = "";
					z++;
				}
				default -> {
					x[y] = t;
					x = sa;
					y = 1;
					str = "";
					z++;
				}
				}
			}
		}
		strings = sa;
	}
	/**
	 * Creates a new instance of GraphComponent.
	 * 
	 * @param specifiedWidth The width of the graph component, in pixels.
	 * @param specifiedHeight The preserverd graph height, in pixels, relative to a scale factor of 1.0, excluding the padding for text labels.
	 * @param model The model that backs the graph component.
	 * 
	 * @see GraphComponent#setSpecifiedHeight
	 * @see GraphComponent#setSpecifiedWidth
	 * 
	 */
	protected GraphComponent(int specifiedWidth, int specifiedHeight, GraphModel2 model) {
		boolean b = GraphLabel.reversed;
		if (specifiedWidth < 0) {
			throw new IllegalArgumentException(strings[2] + specifiedWidth);
		}
		if (specifiedHeight < 0) {
			throw new IllegalArgumentException(strings[3] + specifiedHeight);
		}
		if (model == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		this.specifiedWidth = specifiedWidth;
		this.specifiedHeight = specifiedHeight;
		this.model = model;
		if (Event.counter != 0) {
			GraphLabel.reversed = !b;
		}
	}
	/**
	 * Creates a new instance of GraphComponent.
	 * 
	 * @param specifiedWidth The width of the graph component, in pixels.
	 * @param specifiedHeight The preserverd graph height, in pixels, relative to a scale factor of 1.0, excluding the padding for text labels.
	 * @param model The model that backs the graph component.
	 * @param backgroundColor The component background color.
	 * 
	 * @see GraphComponent#setSpecifiedHeight
	 * @see GraphComponent#setSpecifiedWidth
	 * 
	 */
	protected GraphComponent(int specifiedWidth, int specifiedHeight,
			GraphModel2 model, Color backgroundColor) {
		this(specifiedWidth, specifiedHeight, model);
		if (backgroundColor == null) {
			throw new IllegalArgumentException(strings[4]);
		}
		this.backgroundColor = backgroundColor;
	}
	/**
	 * Creates a new instance of GraphComponent.
	 * 
	 * @param specifiedWidth The width of the graph component, in pixels.
	 * @param specifiedHeight The preserverd graph height, in pixels, relative to a scale factor of 1.0, excluding the padding for text labels.
	 * @param model The model that backs the graph component.
	 * @param backgroundColor The component background color.
	 * @param foregroundColor The component foreground color.
	 * 
	 * @see GraphComponent#setSpecifiedHeight
	 * @see GraphComponent#setSpecifiedWidth
	 * 
	 */
	protected GraphComponent(int specifiedWidth, int specifiedHeight,
			GraphModel2 model, Color backgroundColor, Color foregroundColor) {
		this(specifiedWidth, specifiedHeight, model, backgroundColor);
		if (foregroundColor == null) {
			throw new IllegalArgumentException(strings[0]);
		}
		this.foreColor = foregroundColor;
	}
	/**
	 * Returns the thickness of the filled bar representing the value amount,
	 * after scaling.
	 * 
	 * @return The scaled bar thickness.
	 */
	public int getBarThickness() {
		return scale(barThickness);
	}
	/**
	 * Gets the minimum size of the GraphComponent.
	 * 
	 * @return The minimum size of the GraphComponent.
	 */
	@Override
	public Dimension getMinimumSize() {
		return this.getPreferredSize();
	}
	/**
	 * Returns the scaled padding. The returned values do not include intrinsic
	 * spacing required to avoid cropping of graph labels.
	 * 
	 * @return The scaled padding.
	 */
	public int getPadding() {
		return scale(padding);
	}
	/**
	 * Gets the factor by which all aspects of the graph component will be scaled.
	 * 
	 * @return The scale factor.
	 */
	public double getScaleFactor() {
		return scaleFactor;
	}
	/**
	 * Gets the Font scaled by the current scale factor.
	 * 
	 * @return The scaled font.
	 */
	public Font getScaledFont() {
		Font font = this.getFont();
		return new Font(font.getName(), font.getStyle(), scale(font.getSize()));
	}
	/**
	 * Returns the scaled height.
	 * 
	 * @return The scaled height.
	 */
	public int getSpecifiedHeight() {
		return scale(specifiedHeight);
	}
	/**
	 * Returns the scaled width.
	 * 
	 * @return The scaled width.
	 */
	public int getSpecifiedWidth() {
		return scale(specifiedWidth);
	}
	/**
	 * Returns the length of the tick marks, after scaling.
	 * 
	 * @return The scaled tick length.
	 */	
	public int getTickLength() {
		return scale(tickLength);
	}	 
	/**
	 * Returns the width of the tick marks, after scaling.
	 * 
	 * @return The scaled tick width.
	 */
	public int getTickWidth() {
		return scale(tickWidth);
	}
	/**
	 * Invoked by Swing to draw components.
	 * Applications should not invoke paint directly, but should instead use the repaint to schedule the component for redrawing. 
	 * 
	 * @param g The graphics context.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2D = (Graphics2D) g;
		if (useAntiAliasing) {
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		plotGraph(g2D);
	}
	/**
	 * Implemented by subclasses to render the GraphComponent.
	 * @param g2d The graphics context with which to draw the GraphComponent.
	 * @see GraphComponent#setScaleFactor
	 * @see GraphComponent#getScaleFactor
	 */
	protected abstract void plotGraph(Graphics2D g2d);
	/**
	 * Scales a value relative to the current scale factor.
	 * @param value The value to be scaled.
	 * @return The scaled value.
	 */
	protected int scale(int value) {
		return (int) (value * this.getScaleFactor());
	}
	/**
	 * Sets whether anti-aliasing should be applied while rendering the graph.
	 * @param b Disabled by default. Enable anti-aliasing to smooth the appearance of the graph.
	 */
	public void setAntiAliasingEnabled(boolean b) {
		useAntiAliasing = b;
	}
	/**
	 * Sets the background color of this component.
	 * The background color is used only if the component is opaque.
	 * @param color The desired background Color.
	 */
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		backgroundColor = color;
	}
	/**
	 * Sets the thickness of the filled bar representing the value amount, prior
	 * to scaling.
	 * 
	 * @param length The unscaled attribute value.
	 */
	public void setBarThickness(int length) {
		barThickness = length;
	}
	/**
	 * Sets the foreground color of this component.
	 * @param color The desired foreground Color.
	 */
	@Override
	public void setForeground(Color color) {
		super.setForeground(color);
		foreColor = color;
	}
	/**
	 * Sets the unscaled padding.
	 * 
	 * @param padding The padding.
	 * @see GraphComponent#setScaleFactor
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}
	/**
	 * Set the factor by which all aspects of the graph component will be scaled.
	 * If this value is less than 0, the argument will be discarded, and the last known value will be used.
	 * Numbers between 0 and 1.0 will shrink the rendering and numbers greater than 1.0 will expand it.
	 * The scaled aspects of graph components affected by this property are the: font, padding,
	 * bar thickness, preferred height, preferred width, tick length, and tick width.
	 * 
	 * @param scaleFactor The scale factor.
	 */
	public void setScaleFactor(double scaleFactor) {
		if (scaleFactor < 0) {
			return;
		}
		this.scaleFactor = scaleFactor;
	}
	/**
	 * Sets the graph height that is preserved during resizing.
	 * 
	 * @param height The height of the graph.
	 */
	public void setSpecifiedHeight(int height) {
		this.specifiedHeight = height;
	}
	/**
	 * Sets the graph height and width that are preserved during resizing.
	 * @param width The width of the graph.
	 * @param height The height of the graph.
	 */
	public void setSpecifiedSize(int width, int height) {
		setSpecifiedHeight(height);
		setSpecifiedWidth(width);
	}
	/**
	 * Sets the graph width that is preserved during resizing.
	 * 
	 * @param width The width of the graph.
	 */
	public void setSpecifiedWidth(int width) {
		this.specifiedWidth = width;
	}
	/**
	 * Sets the unscaled length to use for tick marks.
	 * 
	 * @param unscaledTickLength The unscaled tick length.
	 * @see GraphComponent#setScaleFactor
	 */
	public void setTickLength(int unscaledTickLength) {
		this.tickLength = unscaledTickLength;
	}
	/**
	 * Sets the unscaled width to use for tick marks.
	 * 
	 * @param unscaledTickWidth The unscaled tick width.
	 * @see GraphComponent#setScaleFactor
	 */
	public void setTickWidth(int unscaledTickWidth) {
		this.tickWidth = unscaledTickWidth;
	}
}
