package vue.exam.driver.ui.frame.component.proto;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Triggers the hyperlink action of a {@link ToggleBar} on space or enter.
 *
 * @see ToggleBar
 */
class HyperlinkKeyListener implements KeyListener {

    final ToggleBar toggleBar;
    
    HyperlinkKeyListener(ToggleBar toggleBar) {
        this.toggleBar = toggleBar;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void keyPressed(KeyEvent e) {
        char keyChar = e.getKeyChar();
        if (keyChar == ' ' || keyChar == '\n') {
            toggleBar.hyperlinkListener.actionPerformed(new ActionEvent(
                    e.getComponent(), e.getID(), null));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }
}
