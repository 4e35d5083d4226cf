package vue.exam.driver.ui.components.legacyexternalitem.commands;

/**
 * Answers an information request of an external item (e.g. the result directory).
 */
public interface DeliveryRequestCommand {

    /**
     * @param parameter the parameters of the request, may be <code>null</code>
     * @return the information asked for
     */
    String getValue(String parameter);
}
