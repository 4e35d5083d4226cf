/*
 * Builds a hot-spot panel for a content node at a given zoom, with a label font and a mouse
 * listener; may throw IOException.
 */
package vue.exam.driver.ui.components.hotspot;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.io.IOException;

import vue.exam.core.content.ContentNode;

public interface HotSpotPanelCreator {
    HotSpotPanel createPanel(ContentNode contentNode, final double zoomFactor, final Font font, final MouseAdapter adapter) throws IOException;

}
