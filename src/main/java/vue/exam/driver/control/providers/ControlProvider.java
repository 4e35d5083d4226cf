package vue.exam.driver.control.providers;

/**
 * A service installed in a {@link ProviderContext}: it is configured with its context, then started once.
 *
 * @see BaseServiceProvider
 */
public interface ControlProvider {

    /**
     * Binds the provider to its context before it is started.
     *
     * @param context the context the provider serves
     * @return this provider
     */
    ControlProvider configure(ProviderContext context);

    /**
     * @return the context the provider serves
     */
    ProviderContext getContext();

    /**
     * Starts the provider; a started provider is not started again.
     */
    void start();

    /**
     * @return true once {@link #start()} was called
     */
    boolean isStarted();

    /**
     * @return the class under which the provider is registered
     */
    Class getProviderClass();

    /**
     * @return the name of the provider, for logs (its class name unless a provider says otherwise)
     */
    default String getProviderName() {
        return getClass().getName();
    }
}
