package vue.exam.core.content;

/**
 * Knows the {@link ViewMode} in which content is shown.
 */
public interface ViewModeAware {

	/**
	 * The only member of the interface: the mode in which this object's content is shown.
	 */
	ViewMode getViewMode();
}
