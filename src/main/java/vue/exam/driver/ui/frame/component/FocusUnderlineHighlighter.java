package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JLabelExtended;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Mouse and focus listener that underlines a label and uses the rollover colour while the mouse is over it
 * or it has focus.
 */
public class FocusUnderlineHighlighter implements MouseListener, FocusListener {
    /**
     * The L\&F controller.
     */
    private final LookAndFeelController lookAndFeelController;

    /**
     * Creates a listener for mouse-over.
     *
     * @param controller
     *            the L\&F controller.
     */
    public FocusUnderlineHighlighter(
            LookAndFeelController controller) {
        super();
        Validator.notNull(text, controller);
        this.lookAndFeelController = controller;
    }

    @Override
    public void focusGained(FocusEvent e) {
        applyFocusedStyle(e.getComponent());
    }

    @Override
    public void focusLost(FocusEvent e) {
        applyUnfocusedStyle(e.getComponent());
    }

    /**
     * Wipes the underline from the visual representation of the component.
     *
     * @param component
     *            the component to unformat.
     */
    private void applyUnfocusedStyle(Component component) {
        if (component instanceof JLabelExtended) {
            ((JLabelExtended) component).setUnderlineEnabled(false);
        }
        component.setForeground(lookAndFeelController.getColor(
                LookAndFeelController.ColorCategory.FOREGROUND));
    }

    /**
     * Draws an underline for the label.
     *
     * @param component
     *            the component on which mouse is over.
     */
    private void applyFocusedStyle(Component component) {
        if (component instanceof JLabelExtended) {
            ((JLabelExtended) component).setUnderlineEnabled(true);
        }
        component.setForeground(lookAndFeelController.getColor(
                LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Not interested.
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        applyFocusedStyle(e.getComponent());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        applyUnfocusedStyle(e.getComponent());
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Not interested.
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Not interested.
    }
    private static final String text;

    static {
        text = unmask("");
    }

    /**
     * Restores a masked string constant.
     */
    private static String unmask(String masked) {
        char[] data = masked.toCharArray();
        for (int index = 0; index < data.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 73;
                    break;
            }
            data[index] ^= key;
        }
        return new String(data).intern();
    }
}
