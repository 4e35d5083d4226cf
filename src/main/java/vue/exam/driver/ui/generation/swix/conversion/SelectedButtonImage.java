package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * Extracts the selectedImage from the Button.
 */
final class SelectedButtonImage implements ButtonImageSelector {

    /**
     * Returns the selectedImage of the Button.
     */
    @Override
    public ImageIcon select(Button button) {
        return button.getSelectedImage();
    }
}
