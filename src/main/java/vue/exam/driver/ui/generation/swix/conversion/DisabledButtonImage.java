package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * Extracts the disabledImage from the Button.
 */
final class DisabledButtonImage implements ButtonImageSelector {

    /**
     * Returns the disabledImage of the Button.
     */
    @Override
    public ImageIcon select(Button button) {
        return button.getDisabledImage();
    }
}
