package vue.exam.driver;

/**
 * How a delivery ended.
 */
public enum DeliveryResult {

    /** The candidate finished the exam. */
    COMPLETED,
    /** The administrator stopped the delivery. */
    ADMIN_STOPPED,
    /** The delivery was suspended and can be restarted. */
    SUSPENDED,
    /** An error ended the delivery. */
    EXCEPTION_OCCURRED
}
