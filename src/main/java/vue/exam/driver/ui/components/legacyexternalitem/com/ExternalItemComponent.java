package vue.exam.driver.ui.components.legacyexternalitem.com;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * The component showing an external (COM) item: told each new input the item reports.
 */
public interface ExternalItemComponent {

    /**
     * @param input the input the item reported
     */
    void setInput(InputDescriptor input);
}
