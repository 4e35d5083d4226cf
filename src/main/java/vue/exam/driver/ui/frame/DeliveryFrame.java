package vue.exam.driver.ui.frame;

import javax.swing.JFrame;

/**
 * The candidate's exam window (the Spring bean {@code BeanType.DELIVERY_FRAME}).
 */
public interface DeliveryFrame {

    /**
     * @return the window
     */
    JFrame getFrame();

    /**
     * Lays out the current item in the panels of the frame.
     */
    void layoutPanels();

    /**
     * Releases the panels of the frame and disposes of the window.
     */
    void release();
}
