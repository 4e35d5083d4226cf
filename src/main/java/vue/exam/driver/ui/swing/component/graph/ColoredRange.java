package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;

/**
 * The coloured bar of a graph: it runs from the graph's minimum to its end value.
 */
public class ColoredRange {

	private final double end;

	private final Color color;

	/**
	 * @param end the value at which the bar ends
	 * @param color the colour of the bar
	 * @throws IllegalArgumentException if the colour is null
	 */
	public ColoredRange(double end, Color color) {
		if (color == null) {
			throw new IllegalArgumentException("The colour of the range is null");
		}
		this.end = end;
		this.color = color;
	}

	/**
	 * @return the value at which the bar ends
	 */
	public double getEnd() {
		return end;
	}

	/**
	 * @return the colour of the bar
	 */
	public Color getColor() {
		return color;
	}
}
