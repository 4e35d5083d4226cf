package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.util.UserInterfaceUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;

import vue.exam.driver.control.sequencing.Sequencer;

/**
 * A frame tool shown as a combo box (zoom factor, colour scheme): choosing an entry applies it.
 */
public abstract class ComboBoxComponent extends BaseFrameComponent {

    /** Set while the combo box shows a choice made elsewhere (e.g. replayed from the journal): it is not applied again. */
    private boolean showing;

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
                if (!showing && getComboBox().isEnabled()) {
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

    /**
     * Shows the entry as chosen, on the event dispatch thread, without applying it.
     *
     * @param entry the entry in force
     */
    protected void show(final Object entry) {
        UserInterfaceUtilities.invokeLaterOnEDT(new Runnable() {
            @Override
            public void run() {
                showing = true;
                try {
                    getComboBox().setSelectedItem(entry);
                } finally {
                    showing = false;
                }
            }
        });
    }

    @Override
    public void showPopupMenu() {
        getComboBox().showPopup();
    }
}
