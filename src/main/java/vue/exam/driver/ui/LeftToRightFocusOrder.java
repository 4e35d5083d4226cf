/*
 * Orders focus candidates by smallest x first and breaks ties on x by smaller or equal y, starting
 * from the largest possible point.
 */
package vue.exam.driver.ui;

import java.awt.Point;

final class LeftToRightFocusOrder implements FocusOrder {

	LeftToRightFocusOrder() {
		
	}

	@Override
	public boolean isBefore(int minX, int minY, int candidateX,
			int candidatePointY) {
		// For example, from (100, 50) the point (100, 50) counts as before, (100, 60) does not,
		// and (90, 500) does.
		return candidateX < minX || (candidateX == minX
				&& candidatePointY <= minY);
	}

	@Override
	public Point initialPoint() {
		return new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

}
