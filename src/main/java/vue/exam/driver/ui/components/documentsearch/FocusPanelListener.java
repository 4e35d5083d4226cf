package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * when this listener is invoked the panel will request focus.
 */
class FocusPanelListener implements ActionListener {
    final DocumentSearchPanel this$0;

    FocusPanelListener(final DocumentSearchPanel this$0) { this.this$0 = this$0; }


    @Override
    public void actionPerformed(ActionEvent e) {
        this$0.takeFocus();
    }

}
