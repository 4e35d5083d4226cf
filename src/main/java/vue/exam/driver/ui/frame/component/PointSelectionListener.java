package vue.exam.driver.ui.frame.component;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import vue.exam.driver.accessibility.ListFocusTraversalPolicy;

/**
 * Listens for clicks on the frame components. With accessibility on, a click moves the focus to
 * the clicked component when the focus policy knows it, otherwise back to the direct access
 * button, so that the keyboard focus stays in the frame's focus cycle.
 */
public class PointSelectionListener extends MouseAdapter {

    private FocusableComponent directAccessButton;

    private ListFocusTraversalPolicy focusPolicy;

    /**
     * @param directAccessButton the component that takes the focus when a click lands elsewhere
     */
    public void setDirectAccessButton(final FocusableComponent directAccessButton) {
        this.directAccessButton = directAccessButton;
    }

    /**
     * @param focusPolicy the focus policy of the frame
     */
    public void setFocusPolicy(final ListFocusTraversalPolicy focusPolicy) {
        this.focusPolicy = focusPolicy;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        if (focusPolicy == null) {
            return;
        }
        final Component source = e.getComponent();
        for (final JComponent component : focusPolicy.getFocusComponents()) {
            if (component == source || component.isAncestorOf(source)) {
                component.requestFocusInWindow();
                return;
            }
        }
        if (directAccessButton != null) {
            directAccessButton.getFocusComponent().requestFocusInWindow();
        }
    }
}
