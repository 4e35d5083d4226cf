package vue.exam.driver.ui.swing.component.graph;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A graph model of fixed values.
 */
public class GraphModel implements GraphModel2 {

	private final double minimum;

	private final double maximum;

	private final ColoredRange coloredRange;

	private final SortedSet<GraphLabel> labels;

	/**
	 * @param minimum the smallest value
	 * @param maximum the largest value, greater than the minimum
	 * @param coloredRange the coloured bar
	 * @param labels the tick marks, null for none
	 * @throws IllegalArgumentException if the maximum is not greater than the minimum or the bar
	 *             is null
	 */
	public GraphModel(double minimum, double maximum, ColoredRange coloredRange, SortedSet<GraphLabel> labels) {
		if (!(maximum > minimum)) {
			throw new IllegalArgumentException("The maximum " + maximum + " is not greater than the minimum " + minimum);
		}
		if (coloredRange == null) {
			throw new IllegalArgumentException("The coloured range is null");
		}
		this.minimum = minimum;
		this.maximum = maximum;
		this.coloredRange = coloredRange;
		this.labels = Collections.unmodifiableSortedSet(labels == null ? new TreeSet<GraphLabel>()
				: new TreeSet<GraphLabel>(labels));
	}

	@Override
	public double getMinimum() {
		return minimum;
	}

	@Override
	public double getMaximum() {
		return maximum;
	}

	@Override
	public double getRange() {
		return maximum - minimum;
	}

	@Override
	public ColoredRange getColoredRange() {
		return coloredRange;
	}

	@Override
	public SortedSet<GraphLabel> getLabels() {
		return labels;
	}

	@Override
	public GraphLabel getStartLabel() {
		return labels.isEmpty() ? null : labels.first();
	}

	@Override
	public GraphLabel getEndLabel() {
		return labels.isEmpty() ? null : labels.last();
	}
}
