/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.ToggleViewerWidget: a viewer feature with an on/off state (a toggle button in the toolbar). */
package org.faceless.pdf2.viewer2;

import javax.swing.JToggleButton;

/** A feature that is on or off; with the toolbars it shows as a toggle button. */
public class ToggleViewerWidget extends ViewerFeature {

    private final JToggleButton button;

    public ToggleViewerWidget(String name) {
        super(name);
        button = new JToggleButton(getName());
        button.addActionListener(e -> selectionChanged(button.isSelected()));
    }

    public JToggleButton getButton() {
        return button;
    }

    public boolean isSelected() {
        return button.isSelected();
    }

    public void setSelected(boolean selected) {
        if (button.isSelected() != selected) {
            button.setSelected(selected);
            selectionChanged(selected);
        }
    }

    /** Called when the state changes (nothing by default). */
    protected void selectionChanged(boolean selected) {
    }
}
