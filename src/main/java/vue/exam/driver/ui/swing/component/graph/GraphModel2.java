package vue.exam.driver.ui.swing.component.graph;

import java.util.SortedSet;

/**
 * The data a {@link GraphComponent} draws: a value range, a coloured bar and the labelled tick
 * marks.
 */
public interface GraphModel2 {

	/**
	 * @return the smallest value of the graph
	 */
	double getMinimum();

	/**
	 * @return the largest value of the graph
	 */
	double getMaximum();

	/**
	 * @return the maximum less the minimum
	 */
	double getRange();

	/**
	 * @return the coloured bar
	 */
	ColoredRange getColoredRange();

	/**
	 * @return the tick marks, ordered by value
	 */
	SortedSet<GraphLabel> getLabels();

	/**
	 * @return the tick mark of the smallest value, null if there is none
	 */
	GraphLabel getStartLabel();

	/**
	 * @return the tick mark of the largest value, null if there is none
	 */
	GraphLabel getEndLabel();
}
