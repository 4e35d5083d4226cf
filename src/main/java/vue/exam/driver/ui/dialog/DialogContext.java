package vue.exam.driver.ui.dialog;

import com.vue.core.ui.screen.ScreenDimension;
import com.vue.util.Validator;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.generation.TemplateComponentFactory;

/**
 * Manages the dialogs of the delivery frame. A dialog is driven by its {@link DialogHost}
 * (model), registered under the host's title: {@link #showDialog(DialogHost)} renders the
 * host's template, lets the host's option factory make the dialog and shows it; the dialog is
 * then hidden, removed or closed by its key or host.
 */
public class DialogContext {

    /** The log of the dialogs opened and hidden. */
    public static final Category LOG = Logger.getLogger(DialogContext.class);

    /**
     * Prepares the focus before a dialog takes it.
     */
    public interface FocusController {
        /** Called before a shown dialog requests the focus. */
        void prepareFocus();
    }

    /** Clears the focus owner, so that the dialog's focus request takes effect. */
    private static final FocusController CLEAR_FOCUS = new FocusController() {
        @Override
        public void prepareFocus() {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        }
    };

    /** Prepares the focus for the dialogs. */
    final FocusController controller;

    private final DeliveryFrame frame;

    private final TemplateComponentFactory componentFactory;

    private final LookAndFeelController lookAndFeelController;

    private final Map<String, Entry> dialogs = new LinkedHashMap<String, Entry>();

    private boolean cancellable;

    /** Moves the focus between the frame and the dialogs open over it (F8, Shift+F8). */
    private final FocusManager focusManager = new FocusManager();

    private boolean frameInFocusCycle;

    /** A registered host and its dialog, once shown. */
    private static final class Entry {
        final DialogHost host;
        JDialog dialog;

        Entry(final DialogHost host) {
            this.host = host;
        }
    }

    /**
     * @param frame the owner of the dialogs, may be null
     * @param componentFactory renders the templates of the dialogs
     * @param lookAndFeelController the look and feel, may be null
     */
    public DialogContext(final DeliveryFrame frame, final TemplateComponentFactory componentFactory,
            final LookAndFeelController lookAndFeelController) {
        this(frame, componentFactory, lookAndFeelController, null);
    }

    /**
     * @param frame the owner of the dialogs, may be null
     * @param componentFactory renders the templates of the dialogs
     * @param lookAndFeelController the look and feel, may be null
     * @param focusController prepares the focus for a dialog, null to clear the focus owner
     */
    public DialogContext(final DeliveryFrame frame, final TemplateComponentFactory componentFactory,
            final LookAndFeelController lookAndFeelController, final FocusController focusController) {
        Validator.notNull("componentFactory", componentFactory);
        this.frame = frame;
        this.componentFactory = componentFactory;
        this.lookAndFeelController = lookAndFeelController;
        this.controller = focusController == null ? CLEAR_FOCUS : focusController;
    }

    /**
     * @return the frame that owns the dialogs, null if there is none
     */
    public JFrame getFrame() {
        return frame == null ? null : frame.getFrame();
    }

    /**
     * @return the look and feel of the dialogs, may be null
     */
    public LookAndFeelController getLookAndFeelController() {
        return lookAndFeelController;
    }

    /**
     * @return the screen size the dialogs are laid out for
     */
    public ScreenDimension getScreenDimension() {
        final ScreenDimension dimension = lookAndFeelController == null ? null
                : lookAndFeelController.getScreenDimension();
        return dimension != null ? dimension : ScreenDimension.ofDefaultScreen();
    }

    /**
     * @return true if the candidate may cancel the dialogs that offer it (scanning, ...)
     */
    public boolean isCancellable() {
        return cancellable;
    }

    /**
     * @param cancellable true if the candidate may cancel the dialogs that offer it
     */
    public void setCancellable(final boolean cancellable) {
        this.cancellable = cancellable;
    }

    /**
     * Registers a host under its title, replacing a host of the same title.
     *
     * @param host the host
     */
    public void register(final DialogHost host) {
        Validator.notNull("host", host);
        synchronized (dialogs) {
            final Entry old = dialogs.get(host.getTitle());
            if (old == null || old.host != host) {
                dialogs.put(host.getTitle(), new Entry(host));
            }
        }
    }

    /**
     * @param key the title of a host
     * @return true if a host is registered under the key
     */
    public boolean isRegistered(final String key) {
        synchronized (dialogs) {
            return dialogs.containsKey(key);
        }
    }

    /**
     * Registers the host, renders its template, lets its option factory make the dialog,
     * attaches the dialog to the host and shows it.
     *
     * @param host the host
     * @return the dialog
     */
    public JDialog showDialog(final DialogHost host) {
        register(host);
        final String key = host.getTitle();
        final Container contents = componentFactory.createComponent(host.getTemplateType(), host.getTemplateModel());
        final JDialog dialog = host.getOptions().create(getFrame(), contents, this);
        dialog.setTitle(key);
        dialog.addWindowListener(new WindowOpenedLogger(key, null));
        host.attachDialog(dialog);
        synchronized (dialogs) {
            dialogs.get(key).dialog = dialog;
        }
        final JFrame owner = getFrame();
        if (owner != null && !frameInFocusCycle) {
            focusManager.register(owner, owner.getRootPane());
            frameInFocusCycle = true;
        }
        focusManager.register(dialog, dialog.getRootPane());
        runOnEdt(new DialogShower(dialog, dialog.getComponentOrientation().isLeftToRight(), null));
        SwingUtilities.invokeLater(new DialogFocusTask(this, dialog));
        return dialog;
    }

    /**
     * @return a snapshot of the bounds of each shown dialog, by key
     */
    public Map<String, DialogBoundsSnapshot> getDialogBounds() {
        final Map<String, DialogBoundsSnapshot> bounds = new LinkedHashMap<String, DialogBoundsSnapshot>();
        synchronized (dialogs) {
            for (final Map.Entry<String, Entry> entry : dialogs.entrySet()) {
                final JDialog dialog = entry.getValue().dialog;
                if (dialog != null && dialog.isVisible()) {
                    bounds.put(entry.getKey(), new DialogBoundsSnapshot(dialog, null));
                }
            }
        }
        return Collections.unmodifiableMap(bounds);
    }

    /**
     * Forgets the host registered under the key and hides and disposes its dialog.
     *
     * @param key the title of the host
     */
    public void closeDialog(final String key) {
        final Entry entry;
        synchronized (dialogs) {
            entry = dialogs.remove(key);
        }
        if (entry != null && entry.dialog != null) {
            focusManager.unregister(entry.dialog, entry.dialog.getRootPane());
            runOnEdt(new DialogDisposer(key, entry.dialog, null));
        }
    }

    /**
     * Hides the dialog of a host.
     *
     * @param host the host
     * @param dispose true to also dispose of the dialog and forget the host
     */
    public void hideDialog(final DialogHost host, final boolean dispose) {
        final Entry entry = find(host);
        if (entry == null) {
            return;
        }
        if (dispose) {
            closeDialog(host.getTitle());
        } else if (entry.dialog != null) {
            final JDialog dialog = entry.dialog;
            focusManager.unregister(dialog, dialog.getRootPane());
            runOnEdt(new Runnable() {
                @Override
                public void run() {
                    dialog.setVisible(false);
                }
            });
        }
    }

    /**
     * Forgets a host and hides its dialog.
     *
     * @param host the host
     * @param dispose true to also dispose of the dialog
     * @param focusFrame true to give the focus back to the frame
     */
    public void removeDialog(final DialogHost host, final boolean dispose, final boolean focusFrame) {
        final Entry entry = find(host);
        if (entry != null) {
            synchronized (dialogs) {
                dialogs.remove(host.getTitle());
            }
            final JDialog dialog = entry.dialog;
            if (dialog != null) {
                focusManager.unregister(dialog, dialog.getRootPane());
                runOnEdt(dispose ? new DialogDisposer(host.getTitle(), dialog, null) : new Runnable() {
                    @Override
                    public void run() {
                        dialog.setVisible(false);
                    }
                });
            }
        }
        final JFrame owner = getFrame();
        if (focusFrame && owner != null) {
            runOnEdt(new Runnable() {
                @Override
                public void run() {
                    owner.toFront();
                    owner.requestFocus();
                }
            });
        }
    }

    /**
     * Handles the timeout of a dialog (a countdown ran out): the host's default button is
     * taken, and the dialog is closed if it is still registered.
     *
     * @param key the title of the host
     */
    public void process(final String key) {
        final Entry entry;
        synchronized (dialogs) {
            entry = dialogs.get(key);
        }
        if (entry == null) {
            LOG.info("No dialog registered for " + key);
            return;
        }
        LOG.info("Taking the default option of dialog " + key);
        entry.host.getDefaultButton();
        if (isRegistered(key)) {
            closeDialog(key);
        }
    }

    private Entry find(final DialogHost host) {
        synchronized (dialogs) {
            for (final Entry entry : dialogs.values()) {
                if (entry.host == host) {
                    return entry;
                }
            }
        }
        return null;
    }

    private static void runOnEdt(final Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
