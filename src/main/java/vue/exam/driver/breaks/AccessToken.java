package vue.exam.driver.breaks;

/**
 * A marker type used as a parameter of package level constructors.
 */
class AccessToken { }
