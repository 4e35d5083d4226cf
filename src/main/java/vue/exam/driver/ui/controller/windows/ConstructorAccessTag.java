package vue.exam.driver.ui.controller.windows;

/**
 * Marker type selecting the package-private constructor of the
 * ProxyFrameListener.
 */
class ConstructorAccessTag
{
}
