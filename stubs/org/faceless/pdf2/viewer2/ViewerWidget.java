/* Stand-in for BFO's (faceless) PDF viewer class org.faceless.pdf2.viewer2.ViewerWidget: a viewer feature used by a button in the toolbar. */
package org.faceless.pdf2.viewer2;

import javax.swing.JButton;

/** A feature the candidate uses by its button; with the toolbars it shows in the toolbar. */
public class ViewerWidget extends ViewerFeature {

    private final JButton button;

    public ViewerWidget(String name) {
        super(name);
        button = new JButton(getName());
        button.addActionListener(e -> action());
    }

    public JButton getButton() {
        return button;
    }

    /** Called when the button is pressed (nothing by default). */
    protected void action() {
    }
}
