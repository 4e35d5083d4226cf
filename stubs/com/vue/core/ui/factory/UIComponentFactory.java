/* Stand-in for the vendor's com.vue.core.ui.factory.UIComponentFactory: builds plain Swing controls. */
package com.vue.core.ui.factory;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.table.TableModel;

/** Builds plain Swing controls with their texts and tool tips. */
public final class UIComponentFactory {

    private UIComponentFactory() {
    }

    public static JCheckBox buildCheckBox(String text, String toolTipText) {
        JCheckBox box = new JCheckBox(text);
        box.setToolTipText(toolTipText);
        return box;
    }

    public static JLabel buildLabel(String text, Icon icon, String toolTipText) {
        JLabel label = new JLabel(text, icon, JLabel.LEADING);
        label.setToolTipText(toolTipText);
        return label;
    }

    /** A spinner whose editor shows the given number of columns. */
    public static JSpinner buildSpinner(SpinnerModel model, int columns, String toolTipText) {
        JSpinner spinner = new JSpinner(model);
        if (spinner.getEditor() instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(columns);
        }
        spinner.setToolTipText(toolTipText);
        return spinner;
    }

    /** An icon button with a tool tip; the rollover icon may be null. */
    public static AbstractButton buildButton(Icon icon, String toolTipText, Icon rolloverIcon, ActionListener listener) {
        JButton button = new JButton(icon);
        button.setToolTipText(toolTipText);
        if (rolloverIcon != null) {
            button.setRolloverIcon(rolloverIcon);
            button.setRolloverEnabled(true);
        }
        if (listener != null) {
            button.addActionListener(listener);
        }
        return button;
    }

    /** A single-selection table over the model; its cells are not edited in place (the caller edits through its own dialogs). */
    public static JTable buildTable(TableModel model) {
        JTable table = new JTable(model) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        return table;
    }
}
