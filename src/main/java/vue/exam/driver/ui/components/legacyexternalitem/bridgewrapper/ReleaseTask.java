package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import vue.exam.driver.ui.components.jacozoom.STATask;

/**
 * Releases the bridge of an item in the control's thread.
 */
final class ReleaseTask implements STATask<Void, ExternalItemBridge> {

    @Override
    public Void perform(ExternalItemBridge instance) throws Throwable {
        if (instance != null) {
            instance.release();
        }
        return null;
    }

    @Override
    public void cleanUp() {
    }
}
