package vue.exam.driver.ui.frame.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;

import vue.exam.driver.control.sequencing.Sequencer;

/**
 * A frame tool shown as a combo box (zoom factor, colour scheme): choosing an entry applies it.
 */
public abstract class ComboBoxComponent extends BaseFrameComponent {

    /**
     * @param host the component host
     * @param sequencer the sequencer
     * @param mouseListener told of clicks on the combo box
     * @param name the name of the combo box (the tag name)
     * @param label the accessible name of the combo box
     */
    protected ComboBoxComponent(final ComponentHost host, final Sequencer sequencer, final MouseListener mouseListener,
            final String name, final String label) {
        super(host, sequencer, new JComboBox());
        final JComboBox comboBox = getComboBox();
        comboBox.setName(name);
        comboBox.getAccessibleContext().setAccessibleName(label);
        if (mouseListener != null) {
            comboBox.addMouseListener(mouseListener);
        }
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (getComboBox().isEnabled()) {
                    perform();
                }
            }
        });
    }

    /**
     * @return the combo box
     */
    public JComboBox getComboBox() {
        return (JComboBox) getComponent();
    }

    /**
     * Applies the entry chosen in the combo box.
     */
    public abstract void applySelection();

    @Override
    public void showPopupMenu() {
        getComboBox().showPopup();
    }
}
