package vue.exam.driver.ui.dialog;

/**
 * A marker type for inner classes and simple functional classes.
 */
class MinimizeButtonAccessTag { }
