/*
 * Work run on a wrapper and its bridge once the control initialises.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveXWrapper;

interface WrapperAction {

    void invoke(JActiveXWrapper<ExternalItemBridge> wrapper, ExternalItemBridge instance);

}
