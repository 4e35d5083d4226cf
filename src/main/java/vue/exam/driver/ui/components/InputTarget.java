package vue.exam.driver.ui.components;

/**
 * Marker passed to constructors of the PDF viewer helpers; they ignore it.
 */
final class InputTarget {

	private InputTarget() {
	}
}
