package vue.exam.driver.ui.components.jacozoom;

/**
 * A task run in the single-threaded apartment (STA) of an ActiveX control with the Java object
 * bound to the control.
 *
 * @param <R> the result of the task
 * @param <T> the type of the bound object
 */
public interface STATask<R, T> {

    /**
     * Runs the task.
     *
     * @param instance the object bound to the control
     * @return the result
     * @throws Throwable if the task fails
     */
    R perform(T instance) throws Throwable;

    /**
     * Frees what the task holds once it ran.
     */
    void cleanUp();
}
