package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * <code>ButtonImageSelector</code> always selecting the default image. 
 */
final class NormalButtonImage implements ButtonImageSelector {

    /**
     * Selects the default image.
     */
    @Override
    public ImageIcon select(Button button) {
        return button.getImage();
    }
}
