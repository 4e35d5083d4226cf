/*
 * Single-method lookup that returns a boxed Integer chosen for the range given by from and to.
 */
package vue.exam.driver.control.printing;

public interface SliceFinder {
    Integer findSlice(int from, int to);
}
