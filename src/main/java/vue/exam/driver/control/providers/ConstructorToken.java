package vue.exam.driver.control.providers;

/**
 * Marker type that selects the package-private constructor of {@link AdjusterRegistry}.
 */
class ConstructorToken {
}
