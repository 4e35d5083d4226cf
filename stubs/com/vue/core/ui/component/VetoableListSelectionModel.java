/* Stand-in for the vendor's com.vue.core.ui.component.VetoableListSelectionModel: a list selection model whose changes validators can veto. */
package com.vue.core.ui.component;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListSelectionModel;

/**
 * A list selection model that asks its validators before the selection changes. A validator vetoes by throwing
 * {@link PropertyVetoException} from {@link VetoableChangeListener#vetoableChange}; the event's property is
 * {@link #SELECTION_PROPERTY}, its old value the current lead index and its new value the index about to be
 * selected (-1 when the selection is cleared).
 */
public class VetoableListSelectionModel extends DefaultListSelectionModel {

    public static final String SELECTION_PROPERTY = "selection";

    private final List<VetoableChangeListener> validators = new CopyOnWriteArrayList<>();

    public void addSelectionValidator(VetoableChangeListener validator) {
        if (validator == null) {
            throw new IllegalArgumentException("validator must not be null");
        }
        validators.add(validator);
    }

    private boolean accepted(int newIndex) {
        PropertyChangeEvent event = new PropertyChangeEvent(this, SELECTION_PROPERTY,
                Integer.valueOf(getLeadSelectionIndex()), Integer.valueOf(newIndex));
        for (VetoableChangeListener validator : validators) {
            try {
                validator.vetoableChange(event);
            } catch (PropertyVetoException vetoed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        if (accepted(index1)) {
            super.setSelectionInterval(index0, index1);
        }
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (accepted(index1)) {
            super.addSelectionInterval(index0, index1);
        }
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        if (accepted(-1)) {
            super.removeSelectionInterval(index0, index1);
        }
    }

    @Override
    public void clearSelection() {
        if (isSelectionEmpty() || accepted(-1)) {
            super.clearSelection();
        }
    }
}
