/*
 * Has no fields or methods, so its instances carry no state.
 */
package vue.exam.driver.ui.components.videoreview;

class EmptyHolder {
}
