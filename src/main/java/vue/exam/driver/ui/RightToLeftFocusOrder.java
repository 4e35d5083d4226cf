package vue.exam.driver.ui;

import java.awt.Point;

/**
 * Focus order for right to left layouts, the mirror of {@link LeftToRightFocusOrder}: the
 * rightmost component comes first, the upper one of two at the same x.
 */
final class RightToLeftFocusOrder implements FocusOrder {

	RightToLeftFocusOrder() {
	}

	@Override
	public boolean isBefore(int minX, int minY, int candidateX, int candidateY) {
		return candidateX > minX || (candidateX == minX
				&& candidateY <= minY);
	}

	@Override
	public Point initialPoint() {
		return new Point(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}
}
