package vue.exam.driver.info;

/**
 * The kind of delivery.
 */
public enum DeliveryType {

    /** A real exam. */
    EXAM,
    /** A practice exam. */
    PRACTICE,
    /** A demonstration (tutorial) delivery. */
    DEMO
}
