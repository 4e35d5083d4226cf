/*
 * Listens for window events and stops its CalculatorWindow when the window is closing; all other
 * window events keep WindowAdapter's empty handlers.
 */
package vue.exam.driver.control.providers.appstore;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {
   
    final CalculatorWindow owner;
    
    WindowCloseHandler(final CalculatorWindow owner) {
        super();
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
     */
    @Override
    public void windowClosing(WindowEvent e) {
        owner.stop();
    }
}
