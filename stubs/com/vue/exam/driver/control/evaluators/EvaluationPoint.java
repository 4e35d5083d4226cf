/* Stand-in for the vendor's com.vue.exam.driver.control.evaluators.EvaluationPoint: the points of a delivery at
 * which a response condition may be evaluated, and the point the delivery is at now. */
package com.vue.exam.driver.control.evaluators;

public enum EvaluationPoint {
	/** A condition authored for this point is evaluated at every point. */
	ALWAYS("always"),
	/** While the candidate works on the items. */
	ITEM("item"),
	/** After the last item, when the delivery is finished. */
	DELIVERY_COMPLETE("deliveryComplete");

	/** The point the delivery is at now. */
	private static volatile EvaluationPoint current = ITEM;

	private final String label;

	private EvaluationPoint(String label) {
		this.label = label;
	}

	/**
	 * @param label the authored label, case is ignored
	 * @return the member with this label
	 * @throws IllegalArgumentException if no member has this label
	 */
	public static EvaluationPoint memberFromLabel(String label) {
		for (EvaluationPoint point : values()) {
			if (point.label.equalsIgnoreCase(label) || point.name().equalsIgnoreCase(label)) {
				return point;
			}
		}
		throw new IllegalArgumentException("Unknown evaluation point: " + label);
	}

	/** @return the point the delivery is at now ({@link #ITEM} until another is set) */
	public static EvaluationPoint getEvaluationPoint() {
		return current;
	}

	/** @param point the point the delivery has reached */
	public static void setEvaluationPoint(EvaluationPoint point) {
		if (point == null) {
			throw new IllegalArgumentException("point must not be null");
		}
		current = point;
	}

	/**
	 * @param point the point the delivery is at
	 * @return true if a condition authored for this point may be evaluated at the given point
	 */
	public boolean canEvaluate(EvaluationPoint point) {
		return this == ALWAYS || this == point;
	}
}
