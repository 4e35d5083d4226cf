package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * Extracts the selectedRolloverImage from the Button.
 */
final class SelectedRolloverButtonImage implements ButtonImageSelector {

    /**
     * Returns the selectedRolloverImage of the Button.
     */
    @Override
    public ImageIcon select(Button button) {
        return button.getSelectedRolloverImage();
    }
}
