package vue.exam.driver.ui.generation.swix;

import java.awt.Dimension;

import vue.exam.driver.ui.generation.TemplateType;

/**
 * The layout of a dialog: the template it is rendered from and its size.
 */
public interface LayoutProvider {

    /**
     * @return the template of the dialog
     */
    TemplateType getTemplateType();

    /**
     * @return the size of the dialog, null to size it to its content
     */
    Dimension getSize();
}
