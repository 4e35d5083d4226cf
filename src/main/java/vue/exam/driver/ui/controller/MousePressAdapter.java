package vue.exam.driver.ui.controller;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseAdapter which notifies its controller to reset the regions when a mouse press occurs.
 */
class MousePressAdapter extends MouseAdapter {

    /** Parent <code>MarkupController2</code> which contians this adapter. */
    final MarkupController2 controller;

    /**
     * Creates a new listener adapter which notifies the MarkupController when
     * a mouse press occurrs on an appropriate component.
     * @param markupController Controller which is used to notify of the mouse press.
     */
    MousePressAdapter(final MarkupController2 markupController) {
        super();
        controller = markupController;
    }

    /**
     * When a mouse press occurrs on the component, resets the regions in the
     * parent controller.
     * @param e MouseEvent which triggered the action.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        controller.resetRegions();
    }
}
