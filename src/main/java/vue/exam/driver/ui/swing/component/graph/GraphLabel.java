package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;

/**
 * A tick mark of a graph with its label. Labels are ordered by their value.
 */
public class GraphLabel implements Comparable<GraphLabel> {

	/** The alignment used when none is given: the text is centred on the tick. */
	public static final String CENTER = "center";

	/** Read by the graph components' drawing loops; starts false. */
	public static boolean reversed;

	private final double value;

	private final String text;

	private final String alignment;

	private final Color color;

	/**
	 * @param value the value at which the tick stands
	 * @param text the label text, null for none
	 * @param alignment where the text stands relative to the tick ("left", "right"; null or
	 *            anything else centres it)
	 * @param color the colour of the text
	 */
	public GraphLabel(double value, String text, String alignment, Color color) {
		this.value = value;
		this.text = text == null ? "" : text;
		this.alignment = alignment == null ? CENTER : alignment.trim().toLowerCase();
		this.color = color;
	}

	/**
	 * @return the value at which the tick stands
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @return the label text, empty if there is none
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the alignment of the text, in lower case
	 */
	public String getAlignment() {
		return alignment;
	}

	/**
	 * @return the colour of the text
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Orders by value, then by text, so that a sorted set keeps ticks of equal value with
	 * different labels.
	 */
	@Override
	public int compareTo(GraphLabel other) {
		int result = Double.compare(value, other.value);
		return result != 0 ? result : text.compareTo(other.text);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof GraphLabel && compareTo((GraphLabel) other) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value) * 31 + text.hashCode();
	}
}
