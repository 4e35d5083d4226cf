package vue.exam.driver.ui.accommodation;

/**
 * What starts an accommodation action on a piece of content.
 */
public enum Trigger {

	/** The candidate clicked the content. */
	CLICK,

	/** The content was displayed. */
	DISPLAY;

	/**
	 * @param value the name of a trigger, ignoring case and surrounding blanks
	 * @return the trigger
	 * @throws IllegalArgumentException if no trigger has the name
	 */
	public static Trigger fromString(final String value) {
		if (value != null) {
			for (final Trigger trigger : values()) {
				if (trigger.name().equalsIgnoreCase(value.trim())) {
					return trigger;
				}
			}
		}
		throw new IllegalArgumentException("Unknown trigger: " + value);
	}
}
