package vue.exam.driver.ui;

import java.awt.Point;

/**
 * This interface is intended to provide different focus tab order traversals
 * that can be flexibly selected at runtime via its implementation, such 
 * as starting with the right top corner of a frame window for right to left
 * layouts of languages such as Arabic.
 *  
 */
interface FocusOrder {

	public abstract boolean isBefore(int minX, int minY, int candidatcX,
			int candidateY);
	
	public abstract Point initialPoint();
}
