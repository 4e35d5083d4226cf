package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.DialogPositioner;
import vue.exam.driver.ui.util.Anchor;

/**
 * Creates {@link RestorableDialog}s that are positioned relative to the parent frame.
 */
public final class AnchoredDialogFactory implements RestorableDialogFactory {

    private final Anchor anchor;
    private final RestorableDialogFactory delegate;
    private final int marginX;
    private final int marginY;
    private final boolean fixedPosition;

    /**
     * Creates an instance that will read configuration information from the given resource container.
     *
     * @param container
     *            Resources containing configuration information about the interface. Must not be null.
     * @param delegate
     *            The dialog creation to delegate to. Must not be null.
     * @param fixedPosition
     *            Passed on to the dialog positioner.
     */
    public AnchoredDialogFactory(final ResourceContainer container, final RestorableDialogFactory delegate, final boolean fixedPosition) {
        Validator.notNull(messages[2], container);
        Validator.notNull(messages[4], delegate);
        this.delegate = delegate;
        anchor = Anchor.fromString(container.getPropertyResource(propertyKey, messages[0]));
        marginX = Integer.valueOf(container.getPropertyResource(propertyKey, messages[1]));
        marginY = Integer.valueOf(container.getPropertyResource(propertyKey, messages[3]));
        this.fixedPosition = fixedPosition;
    }

    @Override
    public RestorableDialog create(final JFrame parentFrame, final Container contents, final DialogContext context) {
        final RestorableDialog dialog = delegate.create(parentFrame, contents, context);
        dialog.pack();
        DialogPositioner.positionDialog(anchor, parentFrame, dialog, marginX, marginY, fixedPosition);
        return dialog;
    }

    /**
     * Restores a string literal that is stored in encrypted form.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 9;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 22;
                break;
            case 3:
                key = 116;
                break;
            default:
                key = 38;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    private static final String propertyKey = decode("");

    private static final String[] messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

}
