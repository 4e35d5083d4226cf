package vue.exam.driver.ui.frame.component;

import javax.swing.JComponent;

/**
 * A part of the delivery frame that a SwiXML tag places: it answers its tag and its view.
 */
public interface FrameComponent2 {

    /**
     * @return the name of the SwiXML tag that places this component
     * @see FrameComponentTag#getTagName()
     */
    String getTagName();

    /**
     * @return the view placed in the frame
     */
    JComponent getView();
}
