package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveXWrapper;
import com.vue.util.Validator;

import vue.exam.driver.ui.components.jacozoom.STATask;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Gets an input of an item by running the item off screen: the item is created and initialized,
 * its state set from the stimulus variable (when given) and its current input read.
 */
final class InputRequest implements WrapperAction {

    private final String itemId;
    private final String subItemId;
    private final boolean option;
    private final String stimulusVariableName;
    private boolean prepared;
    private InputDescriptor input;

    /**
     * @param itemId the item
     * @param subItemId the sub-item, the key of the item created
     * @param option <code>true</code> for the input of an option
     * @param stimulusVariableName the state the item starts with, may be <code>null</code>
     */
    InputRequest(String itemId, String subItemId, boolean option, String stimulusVariableName) {
        Validator.notNull("itemId", itemId);
        this.itemId = itemId;
        this.subItemId = subItemId;
        this.option = option;
        this.stimulusVariableName = stimulusVariableName;
    }

    /**
     * Makes the request start the item without its stimulus state.
     */
    void prepare() {
        prepared = true;
    }

    @Override
    public void invoke(JActiveXWrapper<ExternalItemBridge> wrapper, ExternalItemBridge instance) {
        wrapper.invokeInSTA(new STATask<Void, ExternalItemBridge>() {
            @Override
            public Void perform(ExternalItemBridge bridge) throws Throwable {
                bridge.createItem(subItemId == null ? itemId : subItemId);
                bridge.initializeItem(itemId, option ? 1 : 0);
                if (!prepared && stimulusVariableName != null) {
                    bridge.setState(stimulusVariableName);
                }
                ExternalItemInput current = bridge.getCurrentInputDescriptor();
                synchronized (InputRequest.this) {
                    input = current;
                }
                return null;
            }

            @Override
            public void cleanUp() {
            }
        }, instance);
    }

    /**
     * @return the input read, <code>null</code> before the request ran
     */
    synchronized InputDescriptor getInput() {
        return input;
    }
}
