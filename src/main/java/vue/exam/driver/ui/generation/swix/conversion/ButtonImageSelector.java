package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * {@code ButtonImageSelector} retrieves a certain specialisation (rollover,
 * disabled etc) from {@link Button}s.
 */
interface ButtonImageSelector {
	
    ImageIcon select(Button button);
}
