/*
 * Declares how item views and input descriptors are produced for external items hosted in a native
 * control. The implementation in this package pairs a wrapper with a bridge for views, and builds
 * inputs by running a short-lived control offscreen.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.inzoom.axjni.JActiveXWrapper;

import vue.exam.driver.ui.components.legacyexternalitem.com.ContentRenderer;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemView;
import vue.exam.driver.ui.inputs.InputDescriptor;

public interface BridgeFactory {

    ExternalItemView createComponent(
            ExternalItemComponent component,
            JActiveXWrapper<ExternalItemBridge> wrapper,
            ContentRenderer renderer,
            String key
    );

    InputDescriptor createInput(String id, String previousID, String state);

    InputDescriptor createOptionInput(String id, String previousID);

    InputDescriptor createSimpleInput(String id, String previousID);

}
