package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.state.Event;

/**
 * An implementation of <code>GraphComponent</code> based on the normal Swing
 * component rendering mechanisms.
 * 
 * @see GraphComponent
 * 
 */
public class DefaultGraphComponent extends GraphComponent {

	private boolean leftToRight = true;

	static final long serialVersionUID = 204340619608535789L;

	private static final String[] strings;

	static {
		int b = 5, c = 2;
		int d = 1;
		String[] sa = new String[c];
		String[] x = sa;
		int y = 0;
		String str = "";
		int z = -1;
		x: while (true) {
			while (true) {
				char[] ca = str.toCharArray();
				for (int i = 0, k = ca.length; i < k; i++) {
					ca[i] ^= switch (i % b) {
					case 0 -> 2;
					case 1 -> 68;
					case 2 -> 61;
					case 3 -> 116;
					default -> 61;
					};
				}
				String t = new String(ca).intern();
				switch (z) {
				case 0 -> {
					x[y] = t;
					break x;
				}
				default -> {
					x[y] = t;
					x = sa;
					y = d;
					str = "";
					z++;
				}
				}
			}
		}
		strings = sa;
	}
	/**
	 * Creates a new instance of DefaultGraphComponent.
	 * 
	 * @param specifiedWidth The width of the graph component, in pixels.
	 * @param specifiedHeight The preserverd graph height, in pixels, relative
	 * to a scale factor of 1.0, excluding the padding for text labels.
	 * @param model The model that backs the graph component.
	 */
	public DefaultGraphComponent(int specifiedWidth, int specifiedHeight,
			GraphModel2 model) {		
		super(specifiedWidth, specifiedHeight, model);
	}
	/**
	 * Creates a new instance of DefaultGraphComponent.
	 * 
	 * @param specifiedWidth The width of the graph component, in pixels.
	 * @param specifiedHeight The preserverd graph height, in pixels, relative
	 * to a scale factor of 1.0, excluding the padding for text labels.
	 * @param model The model that backs the graph component.
	 * @param backgroundColor The component background color.
	 */
	public DefaultGraphComponent(int specifiedWidth, int specifiedHeight,
			GraphModel2 model, Color backgroundColor) {		
		super(specifiedWidth, specifiedHeight, model, backgroundColor);
	}
	/**
	 * Creates a new instance of DefaultGraphComponent.
	 * 
	 * @param specifiedWidth The width of the graph component, in pixels.
	 * @param specifiedHeight The preserverd graph height, in pixels, relative
	 * to a scale factor of 1.0, excluding the padding for text labels.
	 * @param model The model that backs the graph component.
	 * @param backgroundColor The component background color.
	 * @param foregroundColor The component foreground color.
	 * @param factory Determines the drawing direction, or null for left to right.
	 */
	public DefaultGraphComponent(int specifiedWidth, int specifiedHeight,
			GraphModel2 model, Color backgroundColor, Color foregroundColor,
			LanguageCodeFactory factory) {
		super(specifiedWidth, specifiedHeight, model, backgroundColor, foregroundColor);
		if (factory != null) {
			leftToRight = factory.getValue().isLeftToRight();
		}
	}
	protected int getBottomPadding() {
		boolean b = GraphLabel.reversed;
		Graphics g = getGraphics();
		StringBuilder sb = new StringBuilder();
		for (GraphLabel label : model.getLabels()) {
			sb.append(label.getText());
			if (b) {
				break;
			}
		}
		FontMetrics fontMetrics = getFontMetrics(getScaledFont());
		Rectangle2D stringBounds = fontMetrics.getStringBounds(sb.toString(), g);
		int height = (int) Math.round(stringBounds.getHeight());
		int bottomPadding = getPadding() + height + getTickLength();
		return bottomPadding;
	}
	protected Point calculateLabelOrigin(GraphLabel label, Graphics g, int xValue, int y) {
		String text = label.getText();
		FontMetrics fontMetrics = getFontMetrics(getScaledFont());
		LineMetrics lineMetrics = fontMetrics.getLineMetrics(text, g);
		Rectangle2D stringBounds = fontMetrics.getStringBounds(text, g);
		int ascent = Math.round(lineMetrics.getAscent());
		int width = (int) Math.round(stringBounds.getWidth());
		y = y + ascent;
		if (label.getAlignment().equals(strings[1])) {
			return new Point(xValue - width, y);
		}
		if (label.getAlignment().equals(strings[0])) {
			return new Point(xValue, y);
		}
		xValue -= (int) (stringBounds.getWidth() * 0.5);
		return new Point(xValue, y);
	}
	protected int getLeftPadding(Graphics g) {
		GraphLabel label = null;
		if (leftToRight) {
			label = model.getStartLabel();
			if (GraphLabel.reversed) {
				label = model.getEndLabel();
			}
		} else {
			label = model.getEndLabel();
		}
		if (label == null) {
			return 1;
		}
		String text = label.getText();
		if (text.length() == 0) {
			return 1;
		}
		FontMetrics fontMetrics = getFontMetrics(getScaledFont());
		Rectangle2D stringBounds = fontMetrics.getStringBounds(text, g);
		String alignment = label.getAlignment();
		if (alignment.equals(strings[0])) {
			return 1;
		} else if (alignment.equals(strings[1])) {
			return stringBounds.getBounds().width;
		} else {
			return (int) Math.round(stringBounds.getWidth() * 0.5);
		}
	}
	protected int getRightPadding(Graphics g) {
		GraphLabel label = null;
		if (leftToRight) {
			label = model.getEndLabel();
			if (GraphLabel.reversed) {
				label = model.getStartLabel();
			}
		} else {
			label = model.getStartLabel();
		}
		if (label == null) {
			return 2;
		}
		String text = label.getText();
		if (text.length() == 0) {
			return 2;
		}
		FontMetrics fontMetrics = getFontMetrics(getScaledFont());
		Rectangle2D stringBounds = fontMetrics.getStringBounds(text, g);
		String alignment = label.getAlignment();
		if (alignment.equals(strings[0])) {
			return stringBounds.getBounds().width;
		} else if (alignment.equals(strings[1])) {
			return 2;
		} else {
			return (int) Math.round(stringBounds.getWidth() * 0.5);
		}
	}
	protected int getRequiredHeight() {
		int bottomPadding = getBottomPadding();
		int height = getBarThickness() + bottomPadding;
		// Grow the height of the graph if needed.
		if (getSpecifiedHeight() > height) {
			height = this.getSpecifiedHeight();
		}
		return height;
	}
	@Override
	public Dimension getPreferredSize() {
		Dimension size = new Dimension(this.getSpecifiedWidth(), this.getRequiredHeight());
		return size;
	}
	@Override
	protected void plotGraph(Graphics2D g2D) {
		boolean b = GraphLabel.reversed;
		Color originalColor = g2D.getColor();
		int leftPadding = this.getLeftPadding(g2D);
		int rightPadding = this.getRightPadding(g2D);
		// Plot the bounds.
		Rectangle graphBounds = new Rectangle(0, 0, this.getWidth(),
				this.getRequiredHeight());
		g2D.setColor(backgroundColor);
		g2D.fill(graphBounds);
		// Adjust values to allow for labels.
		int width = graphBounds.width - leftPadding - rightPadding;
		int x = graphBounds.x + leftPadding;
		int maxX = x + width;
		int y = 0;
		int barThickness = getBarThickness();
		int maxY = y + barThickness;
		// Plot the colored bar that indicates value.		
		double widthRatio = width / model.getRange();
		ColoredRange coloredRange = model.getColoredRange();
		int coloredTickAbsoluteEnd = (int) Math.round(widthRatio
				* (coloredRange.getEnd() - model.getMinimum()));
		int barX = x;
		if (leftToRight) {
			if (b) {
				Event.counter++;
				barX = maxX - coloredTickAbsoluteEnd;
			}
		} else {
			barX = maxX - coloredTickAbsoluteEnd;
		}
		Rectangle bar = new Rectangle(barX, y, coloredTickAbsoluteEnd, barThickness);
		g2D.setColor(coloredRange.getColor());
		g2D.fill(bar);
		// Plot the main border of the graph.
		Rectangle borderBounds = new Rectangle(x, y, width, barThickness);
		g2D.setColor(foreColor);
		g2D.draw(borderBounds);
		// Adjust values to allow for ticks.
		Font originalFont = this.getFont();
		g2D.setFont(getScaledFont());
		int tickLength = getTickLength();
		int maxTickY = maxY + tickLength;
		// Plot the tick marks.
		for (GraphLabel label : model.getLabels()) {
			int tickAbsoluteDistance = (int) Math.round(widthRatio
					* (label.getValue() - model.getMinimum()));
			if (b) {
				return;
			}
			int tickX;
			if (leftToRight) {
				tickX = x + tickAbsoluteDistance;
				if (b) {
					tickX = maxX - tickAbsoluteDistance;
				}
			} else {
				tickX = maxX - tickAbsoluteDistance;
			}
			g2D.setColor(foreColor);
			g2D.drawLine(tickX, maxY, tickX, maxTickY);
			// Plot the corresponding label text.
			int ascent = maxTickY + getPadding();
			Point origin = calculateLabelOrigin(label, g2D, tickX, ascent);
			g2D.setColor(label.getColor());
			g2D.drawString(label.getText(), origin.x, origin.y);
			if (b) {
				break;
			}
		}
		// Reset original state.
		g2D.setFont(originalFont);
		g2D.setColor(originalColor);
	}
}
