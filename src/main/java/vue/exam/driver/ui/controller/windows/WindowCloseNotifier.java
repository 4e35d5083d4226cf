package vue.exam.driver.ui.controller.windows;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeSupport;

/**
 * Reports the closing of the window a descriptor is attached to as a change of {@link WindowProperty#CLOSED}.
 */
class WindowCloseNotifier extends WindowAdapter
{
    private final PropertyChangeSupport changeSupport;

    WindowCloseNotifier(PropertyChangeSupport changeSupport)
    {
        this.changeSupport = changeSupport;
    }

    @Override
    public void windowClosed(WindowEvent e)
    {
        changeSupport.firePropertyChange(WindowProperty.CLOSED.getPropertyName(), false, true);
    }
}
