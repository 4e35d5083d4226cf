/*
 * Empty type used only as a parameter that selects the window tasks' package-visible constructors.
 */
package vue.exam.driver.ui.debug;

class ConstructorMarker {

}
