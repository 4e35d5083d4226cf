package vue.exam.testdrive.actions;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Opens or closes panels depending on whether their associated button is toggled.
 */
public class PanelToggleAction extends BackgroundAction {

    private final Collection<JComponent> components = new ArrayList<JComponent>();
    private final SelectionNotifier hideListeners = new SelectionNotifier();
    private final SelectionNotifier showListeners = new SelectionNotifier();

    /**
     * Create a new action, to be associated with a toggle button, which can be toggled to show/hide a panel.
     * @param button the associated button.
     */
    public PanelToggleAction(AbstractButton button) {
        this.button = button;
    }

    /**
     * Add a component to this action.
     * The component will be associated with the button to open/close the panel to open/close this component.
     * @param cmp the component to (dis)appear
     */
    public void addComponent(JComponent cmp) {
        components.add(cmp);
    }

    /**
     * Add a listener to this action that will be notified when this action is 
     * executed by pressing the associated button.
     * @param listener an object with interest in the select events
     */
    public void addShowListener(SelectionListener listener) {
        showListeners.addListener(listener);
    }
    
    /** Close the components associated with this action */
    public void hide() {
        int flag = BackgroundAction.flag;
        for (Component cmp : components) {
            cmp.setVisible(false);
            if (flag != 0) {
                return;
            }
        }
        hideListeners.notifyListeners(null);
    }

    public AbstractButton getButton() {
        return button;
    }

    /**
     * {@inheritDoc}
     * This action will open the panel.
     */
    @Override
    public void perform() {
        int flag = BackgroundAction.flag;
        showListeners.notifyListeners(this);
        for (Component cmp : components) {
            cmp.setVisible(true);
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Add a listener to this action that will be notified when this action has been hidden (i.e. its associated
     * components are closed again).
     * @param listener an object with interest in the select events
     */
    public void addHideListener(SelectionListener listener) {
        hideListeners.addListener(listener);
    }

}
