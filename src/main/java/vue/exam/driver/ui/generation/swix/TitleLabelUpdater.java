/*
 * Mirrors a web browser's page title into a Swing label through a browser listener adapter.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;
import com.vue.webbrowser.listeners.WebBrowserAdapter;

import javax.swing.JLabel;

final class TitleLabelUpdater extends WebBrowserAdapter {

    private final JLabel titleLabel;

    private TitleLabelUpdater(JLabel titleLabel) {
        com.vue.util.Validator.notNull( "", titleLabel );
        this.titleLabel = titleLabel;
    }

    /**
     * The label is updated through invokeLaterOnEDT, keeping Swing access on the event dispatch
     * thread whichever thread reports the title.
     */
    public void titleChanged(final String title) {
        UserInterfaceUtilities.invokeLaterOnEDT( new Runnable() {
            public void run() {
                titleLabel.setText( title );
            }
        } );
    }

}
