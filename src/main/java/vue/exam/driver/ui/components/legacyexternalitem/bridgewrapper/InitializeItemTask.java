/*
 * Runs the three steps that bring up an external item on a bridge instance: create it under its
 * key, initialize it with the item id and flags, then show its display from column and row 0 at
 * the given size. The label only appears in toString.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.vue.util.Validator;

import java.awt.Dimension;

import vue.exam.driver.ui.components.jacozoom.STATask;

/**
 * Creates an item in the bridge, initializes it and shows its display at the given size.
 */
final class InitializeItemTask implements STATask<Void, ExternalItemBridge> {

    private final String itemId;
    private final String label;
    private final String key;
    private final int flags;
    private final Dimension size;

    InitializeItemTask(String itemId, String label, String key, int flags, Dimension size) {
        this.itemId = itemId;
        this.label = label;
        this.key = key;
        this.flags = flags;
        // A null size becomes 0 by 0, so perform never meets a null size.
        this.size = size == null ? new Dimension() : size;
    }

    @Override
    public Void perform(ExternalItemBridge instance) throws Throwable {
        // A null instance fails here, before any call reaches the bridge.
        Validator.notNull("instance", instance);
        instance.createItem(key);
        instance.initializeItem(itemId, flags);
        instance.showDisplay(0, 0, size.width, size.height);
        return null;
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public String toString() {
        return "initialize " + itemId + " (" + label + ')';
    }
}
