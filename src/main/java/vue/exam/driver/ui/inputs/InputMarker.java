/*
 * Empty package-private class with no fields, methods or supertypes.
 */
package vue.exam.driver.ui.inputs;

class InputMarker
{
}
