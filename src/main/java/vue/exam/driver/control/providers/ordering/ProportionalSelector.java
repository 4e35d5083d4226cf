package vue.exam.driver.control.providers.ordering;

/**
 * A comparator that an adaptive ordering loads through its {@link JumpSizer} while the jump size
 * applies, rather than directly.
 */
public interface ProportionalSelector extends LoadableComparator, PointSelectionListener {
}
