package vue.exam.driver.ui.frame.component.proto;

import com.vue.util.Validator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;

import vue.exam.driver.ui.controller.UserInterfaceController;

/**
 * Forwards actions to its registered listeners; beeps instead when the
 * controller's isEffectivelyEnabled() reports true.
 */
final class ActionDispatcher implements ActionListener {

    private static final String CONTROLLER_NAME = decode("");

    final ToggleBar toggleBar;
    private final Collection<ActionListener> listeners;
    private final UserInterfaceController controller;
    
    ActionDispatcher(ToggleBar toggleBar, UserInterfaceController controller) {
        this.toggleBar = toggleBar;
        this.listeners = new LinkedList<>();
        
        Validator.notNull(CONTROLLER_NAME, controller);
        this.controller = controller;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        synchronized (controller) {
            if (controller.isEffectivelyEnabled()) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            
            controller.setEnabled(true);
            toggleBar.updateToggleButtonLookAndFeel();
            String actionCommand = toggleBar.toggleButton.getActionCommand();
            fireActionPerformed(
                new ActionEvent(
                    this, 
                    0, 
                    actionCommand != null ? actionCommand : ""));
        }
    }
    
    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }
    
    private synchronized void fireActionPerformed(ActionEvent e) {
        for (ActionListener listener : listeners) {
            listener.actionPerformed(e);
        }
    }
    
    public void removeListener(ActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reverses the XOR encoding of a string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
