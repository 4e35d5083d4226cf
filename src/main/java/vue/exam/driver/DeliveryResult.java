package vue.exam.driver;

/**
 * How a delivery ended, with the exit code the driver's process ends with.
 */
public enum DeliveryResult {

    /** The candidate finished the exam. */
    COMPLETED(0),
    /** The administrator stopped the delivery. */
    ADMIN_STOPPED(1),
    /** The delivery was suspended and can be restarted. */
    SUSPENDED(2),
    /** An error ended the delivery. */
    EXCEPTION_OCCURRED(3);

    private final int exitCode;

    DeliveryResult(int exitCode) {
        this.exitCode = exitCode;
    }

    /**
     * Returns the exit code of the driver's process for this result.
     *
     * @return the exit code
     */
    public int getExitCode() {
        return exitCode;
    }
}
