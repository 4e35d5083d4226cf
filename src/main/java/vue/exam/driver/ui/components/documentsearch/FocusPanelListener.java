package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * when this listener is invoked the panel will request focus.
 */
class FocusPanelListener implements ActionListener {
    final DocumentSearchPanel panel;

    FocusPanelListener(final DocumentSearchPanel panel) { this.panel = panel; }


    @Override
    public void actionPerformed(ActionEvent e) {
        panel.takeFocus();
    }

}
