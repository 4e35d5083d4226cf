package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Takes the inputs of an item that no component shows (an item run off screen to get an
 * input); they are only logged.
 */
final class NullStateChangeHandler implements ExternalItemComponent {

    private static final Category LOG = Logger.getLogger(NullStateChangeHandler.class);

    private final String itemId;

    /**
     * @param itemId the item, for the log; may be <code>null</code>
     */
    NullStateChangeHandler(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void setInput(InputDescriptor input) {
        LOG.debug("input of item " + itemId + " ignored: " + input);
    }
}
