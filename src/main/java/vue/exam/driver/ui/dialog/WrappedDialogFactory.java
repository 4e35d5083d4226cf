package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Wraps a dialog factory: the contents are placed in an {@link OptionDialogPanel} (so that
 * option buttons find their panel), the dialog gets the option panel's listeners, and it is
 * packed once its contents are laid out.
 */
public final class WrappedDialogFactory implements RestorableDialogFactory {

    private final RestorableDialogFactory delegate;

    /**
     * @param delegate the factory that makes the dialog
     */
    public WrappedDialogFactory(final RestorableDialogFactory delegate) {
        Validator.notNull("delegate", delegate);
        this.delegate = delegate;
    }

    @Override
    public RestorableDialog create(final JFrame owner, final Container contents, final DialogContext context) {
        final OptionDialogPanel panel;
        if (contents instanceof OptionDialogPanel) {
            panel = (OptionDialogPanel) contents;
        } else {
            panel = new OptionDialogPanel();
            if (contents != null) {
                panel.add(contents);
            }
        }
        final RestorableDialog dialog = delegate.create(owner, panel, context);
        SwingUtilities.invokeLater(new PackDialogTask(null, dialog));
        return dialog;
    }
}
