/*
 * Declares an empty package-private class with no members and no behaviour.
 */
package vue.exam.driver.ui.controllers;

class ControllerStub {
}
