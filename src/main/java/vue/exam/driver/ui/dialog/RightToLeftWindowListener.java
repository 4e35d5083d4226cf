package vue.exam.driver.ui.dialog;

import java.awt.ComponentOrientation;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Applies right-to-left orientation to the dialog when it opens.
 */
class RightToLeftWindowListener
    extends WindowAdapter
{
    @Override
    public void windowOpened(final WindowEvent windowEvent)
    {
    	shower.dialog.getContentPane().
    		applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    	shower.dialog.applyComponentOrientation(
        		ComponentOrientation.RIGHT_TO_LEFT);
    	shower.dialog.validate();
    }

    /**
     * Composition.
     * @param showDialog to manage.
     * @pre $none
     * @post $none
     */
    RightToLeftWindowListener(final DialogShower showDialog)
    {
    	shower = showDialog;
    }

    /** One-manages-the-other composition. */
	final DialogShower shower;
}
