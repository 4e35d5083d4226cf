/*
 * Single-method predicate that composites such as AnyCondition poll on demand.
 */
package vue.exam.driver.ui;

public interface Condition {
  boolean isSatisfied();
}
