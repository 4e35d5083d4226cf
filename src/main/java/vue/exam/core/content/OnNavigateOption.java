package vue.exam.core.content;

/**
 * What happens to an application window when the candidate navigates away from the item.
 */
public enum OnNavigateOption {
	CLOSE, KEEP_OPEN
}
