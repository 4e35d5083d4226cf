/*
 * Declares an empty package-private class with no members.
 */
package vue.exam.driver.ui.generation.swix.conversion;

class EmptyConverterHolder {
}
