package vue.exam.driver.control.providers.appstore;

/**
 * An application the candidate may use during an item: started and stopped by the application
 * store's buttons and brought to the front on request. Applications are ordered as their descriptors.
 */
public interface Application extends Comparable {

    ApplicationDescriptor getDescriptor();

    /**
     * @return the handle of the application's native window (its process id for an external program),
     *         or -1 if it has none
     */
    int getHandle();

    /**
     * @return true between {@link #start()} and {@link #stop()}
     */
    boolean isAlive();

    boolean isVisible();

    void start();

    void stop();

    void toFront();

    void toBack();
}
