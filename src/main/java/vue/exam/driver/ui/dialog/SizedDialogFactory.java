package vue.exam.driver.ui.dialog;

import com.vue.core.ui.listener.ComponentMaxSizeListener;
import com.vue.core.ui.listener.ComponentMinSizeListener;
import com.vue.core.ui.screen.ScreenDimension;
import com.vue.util.Validator;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;

import vue.exam.core.ui.OptionSelectionListener;

/**
 * Wraps another dialog factory and configures the size of the {@link RestorableDialog} instances it creates.
 */
public final class SizedDialogFactory implements RestorableDialogFactory {

    private final RestorableDialogFactory delegate;
    private Dimension size;
    private Dimension minimumSize;
    private Dimension maximumSize;
    final OptionSelectionListener optionListener;

    /**
     * Creates an instance that applies no size, minimum size or maximum size of its own.
     *
     * @param delegate
     *            The dialog factory to wrap. Must not be null.
     * @param optionListener
     *            Notified whenever an option is selected.  Must not be null.
     */
    public SizedDialogFactory(final RestorableDialogFactory delegate, final OptionSelectionListener optionListener) {
        this(delegate, optionListener, null, null, null);
    }

    /**
     * Creates an instance that applies the given sizes to the dialogs it creates.
     *
     * @param delegate
     *            The dialog factory to wrap. Must not be null.
     * @param optionListener
     *            Notified whenever an option is selected.  Must not be null.
     * @param size
     *            Sets the size of the dialog.  May be null to ignore.
     * @param minimumSize
     *            Sets the minimum size the dialog can be resized to.  May be null to ignore.
     * @param maximumSize
     *            Sets the maximum size the dialog can be resized to.  May be null to use the screen size.
     */
    public SizedDialogFactory(final RestorableDialogFactory delegate, final OptionSelectionListener optionListener, final Dimension size,
            final Dimension minimumSize, final Dimension maximumSize) {
        Validator.notNull(messages[4], delegate);
        Validator.notNull(messages[5], optionListener);
        this.delegate = delegate;
        this.optionListener = optionListener;
        this.size = size;
        this.minimumSize = minimumSize;
        this.maximumSize = maximumSize;
    }

    @Override
    public RestorableDialog create(final JFrame parentFrame, final Container contents, final DialogContext context) {
        Validator.notNull(messages[3], parentFrame);
        Validator.notNull(messages[2], contents);
        Validator.notNull(messages[1], context);
        if (!OptionDialogPanel.class.isAssignableFrom(contents.getClass())) {
            throw new IllegalStateException(messages[0]);
        }
        final RestorableDialog dialog = delegate.create(parentFrame, contents, context);
        if (minimumSize != null) {
            dialog.setMinimumSize(minimumSize);
            dialog.addComponentListener(new ComponentMinSizeListener());
        }
        if (maximumSize != null) {
            dialog.setMaximumSize(maximumSize);
        }
        else {
            ScreenDimension dimension = context.getScreenDimension();
            dialog.setMaximumSize(new Dimension(dimension.getWidth(), dimension.getHeight()));
        }
        dialog.addComponentListener(new ComponentMaxSizeListener());
        final OptionDialogPanel optionDialog = (OptionDialogPanel) contents;
        optionDialog.addOptionSelectedListener(optionListener);
        if (size != null) {
            dialog.setSize(size);
            dialog.setPreferredSize(size);
        }
        dialog.addWindowListener(new OptionDialogCleanupListener(this, dialog, optionDialog));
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
                key = 6;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 92;
                break;
            case 3:
                key = 85;
                break;
            default:
                key = 4;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

}
