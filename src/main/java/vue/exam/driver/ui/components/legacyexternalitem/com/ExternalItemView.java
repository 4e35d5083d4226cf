package vue.exam.driver.ui.components.legacyexternalitem.com;

import java.awt.Dimension;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.ExternalItemInput;

/**
 * The view of an external (COM) item hosted in the driver.
 */
public interface ExternalItemView {

    /**
     * @param node the content of the item
     */
    void setContent(ContentNode node);

    /**
     * @return the input the item holds now, or <code>null</code> once released
     */
    ExternalItemInput getCurrentInput();

    /**
     * @return the Swing component hosting the item
     */
    JComponent getComponent();

    /**
     * @return <code>true</code> if the item reports that all of it was shown
     */
    boolean isShown();

    /**
     * Releases the item; the view cannot be used afterwards.
     */
    void release();

    void resize(Dimension newSize);

    void setViewMode(ViewMode mode);
}
