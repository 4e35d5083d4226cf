package vue.exam.driver.ui.frame;

import java.awt.Component;

/**
 * A panel of the delivery frame that lays out the current item (the page container).
 */
public interface FramePanel {

    /**
     * @return the component that shows the panel
     */
    Component getComponent();

    /**
     * Lays out the sequencer's current item, disposing of the previous one.
     */
    void layoutPanel();

    /**
     * Releases the resources of the panel when the frame goes away.
     */
    void release();
}
