/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package vue.exam.driver.ui.controllers;

class ControllerPlaceholder {
}
