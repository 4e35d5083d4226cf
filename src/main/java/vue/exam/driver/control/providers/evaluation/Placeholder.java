/*
 * Declares an empty package-private class with no members or behaviour.
 */
package vue.exam.driver.control.providers.evaluation;

class Placeholder {

	
}
