package vue.exam.driver.ui.frame.component.proto;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class ToggleActionAdapter implements MouseListener, KeyListener {

    private final ActionListener _actionListener;
    final ToggleBar toggleBar;

    /** 
     * Creates a new instance of ToggleActionAdapter
     */
    ToggleActionAdapter(ToggleBar toggleBar, ActionListener actionListener) {
        this.toggleBar = toggleBar;
        this._actionListener = actionListener;
    }

    /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked(MouseEvent event) {
        ActionEvent actionEvent = new ActionEvent(event.getSource(), event.getID(),
                this.toggleBar.toggleButton.getActionCommand());

        this._actionListener.actionPerformed(actionEvent);
    }

    /** Invoked when a mouse button has been pressed on a component. */
    public void mousePressed(MouseEvent e) {
    }

    /** Invoked when a mouse button has been released on a component. */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent e) {
    }

    /** Invoked when a key has been pressed. */
    public void keyPressed(KeyEvent e) {

        if (e.getKeyChar() == ' ') {
            ActionEvent actionEvent = new ActionEvent(e.getSource(), 
                    e.getID(), this.toggleBar.toggleButton.getActionCommand());
            
            this._actionListener.actionPerformed(actionEvent);
        }

    }

    /** Invoked when a key has been released. */
    public void keyReleased(KeyEvent e) {
        
    }
    /** Invoked when a key has been typed. */
    public void keyTyped(KeyEvent e) {
    }

}
