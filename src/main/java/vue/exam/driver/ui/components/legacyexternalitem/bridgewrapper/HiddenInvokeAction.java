/*
 * Passes one item's identifier, label, key, flags and size to the control through an
 * InitializeItemTask on its single-threaded apartment thread.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveXWrapper;

import java.awt.Dimension;

final class HiddenInvokeAction implements WrapperAction {

    private final String itemId;
    private final String label;
    private final int flags;
    private final Dimension size;
    private final String key;

    HiddenInvokeAction(String itemId, String label, String key, int flags, Dimension size) {
        this.itemId = itemId;
        this.label = label;
        this.flags = flags;
        this.size = size;
        this.key = key;
    }

    @Override
    public void invoke(JActiveXWrapper<ExternalItemBridge> wrapper, ExternalItemBridge instance) {
        // The wrapper stays hidden while the item initialises and is shown again afterwards; if
        // invokeInSTA throws, setVisible(true) is skipped and the wrapper stays hidden.
        wrapper.setVisible(false);
        wrapper.invokeInSTA(new InitializeItemTask(itemId, label, key, flags, size), instance);
        wrapper.setVisible(true);
    }

}
