package vue.exam.driver.ui.components;

/**
 * Marker for document parts bound to a medium.
 */
public interface MediaTarget {
}
