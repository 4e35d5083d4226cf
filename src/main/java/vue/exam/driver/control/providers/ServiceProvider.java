package vue.exam.driver.control.providers;

/**
 * A control provider that names the service interface it offers.
 */
public interface ServiceProvider extends ControlProvider {

    /**
     * @return the interface of the service offered
     */
    Class getServiceInterface();

    /**
     * @return the name of the service offered
     */
    String getServiceName();
}
