package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * Extracts the rolloverImage from the Button.
 */
final class RolloverButtonImage implements ButtonImageSelector {

    /**
     * Returns the rolloverImage of the Button.
     */
    @Override
    public ImageIcon select(Button button) {
        return button.getRolloverImage();
    }
}
