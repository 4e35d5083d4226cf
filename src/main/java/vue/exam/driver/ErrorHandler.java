package vue.exam.driver;

/**
 * Receives the errors that the delivery's components can not handle themselves; such an error ends the
 * delivery.
 */
public interface ErrorHandler {

    /**
     * Handles an error.
     *
     * @param error the error
     */
    void handleError(Throwable error);

    /**
     * Tells if an error was handled.
     *
     * @return true once an error was handled
     */
    boolean isFailed();
}
