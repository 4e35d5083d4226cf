package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.persistence.ChangeZoomFactor;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * View component for specifying the zoom factor to be used.
 */
public class ZoomFactorComboBox extends ComboBoxComponent {
    /**
     * The component name.
     */
    private static final String comboBoxName;
    /**
     * The tag name.
     */
    private static final FrameComponentTag TAG = FrameComponentTag.ZOOM_FACTOR_COMBO_BOX;

    private final LookAndFeelController lookAndFeelController;

    private final UserInterfaceController controller;
    /**
     * Allows insertion of a {@link vue.exam.driver.persistence.ChangeZoomFactor}.
     */
    private final PersistenceStore journal;
    private static final String[] strings = new String[3];

    static {
        comboBoxName = unmask("");
        strings[0] = unmask("");
        strings[1] = unmask("");
        strings[2] = unmask("");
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
                    key = 27;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 50;
                    break;
            }
            data[index] ^= key;
        }
        return new String(data).intern();
    }

    /**
     * Creates a {@link vue.exam.driver.ui.controller.ZoomFactor} combo box.
     *
     * @param host
     *            the component host
     * @param persistenceStore
     *            the persistence store
     * @param lookAndFeelController
     *            a reference to the L\&F controller
     * @param sequencer a reference to the sequencer
     * @param listener
     *            the listener for any mouse clicks on the combo box
     * @param controller
     *            a reference to the user interface controller
     */
    public ZoomFactorComboBox(ComponentHost host,
                              PersistenceStore persistenceStore,
                              LookAndFeelController lookAndFeelController, Sequencer sequencer,
            MouseListener listener, UserInterfaceController controller) {
        super(host, sequencer, listener, TAG.getTagName(), comboBoxName);
        Validator.notNull(strings[1], persistenceStore);
        Validator.notNull(strings[0], lookAndFeelController);
        Validator.notNull(strings[2], controller);
        this.journal = persistenceStore;
        this.lookAndFeelController = lookAndFeelController;
        this.controller = controller;
        this.getComboBox().setRenderer(new ZoomFactorComboBoxRenderer());
        this.getComboBox().setModel(createModel());
}

    /**
     * Creates the combo box selection model.
     *
     * @return the model
     */
    private ComboBoxModel createModel() {
        ComboBoxModel model = new DefaultComboBoxModel(
                lookAndFeelController.getZoomFactors());
        model.setSelectedItem(lookAndFeelController.getZoomFactor());
        return model;
    }

    /**
     * Applies the configured zoom factor.
     */
    @Override
    public void applySelection() {
        ZoomFactor chosenFactor = (ZoomFactor) getComboBox()
                .getSelectedItem();
        if (!lookAndFeelController.getZoomFactor().equals(chosenFactor)) {
            journal.execute(new ChangeZoomFactor(chosenFactor));
        }
        controller.setEnabled(false);
    }

    @Override
    public void refreshUi() {
        show(lookAndFeelController.getZoomFactor());
        super.refreshUi();
    }

    @Override
    protected EnabledStateComponent getActionTarget() {
        return this;
    }

    @Override
    public String getComponentName() {
        return getComboBox().getName();
    }

    @Override
    public String getTagName() {
        return TAG.getTagName();
    }

    @Override
    public void perform() {
        applySelection();
    }

    /**
     * Renders cells in the combo box.
     */
    private static class ZoomFactorComboBoxRenderer extends
            DefaultListCellRenderer {
        static final long serialVersionUID = 3588535481165054703L;

        @Override
        public Component getListCellRendererComponent(JList list, Object obj,
                int index, boolean isSelected, boolean cellHasFocus) {
            return super
                    .getListCellRendererComponent(list,
                            ((ZoomFactor) obj).getDisplayName(), index,
                            isSelected, cellHasFocus);
        }
    }
}
