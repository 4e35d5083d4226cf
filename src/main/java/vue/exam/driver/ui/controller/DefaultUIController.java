package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.components.ContentComponentFactory;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * Default implementation of the UserInterfaceController interface.
 *
 * @see UserInterfaceController
 */
public final class DefaultUIController implements UserInterfaceController, BeanFactoryAware {

    /** Message for when the delivery frame was already created. */
    private static final String ALREADY_HAVE_FRAME_MESSAGE = "".intern();

    /** First part of the debug message logged when the enabled state is set. */
    private static final String SETTING_ENABLED_MESSAGE = "".intern();

    /** Second part of the debug message logged when the enabled state is set. */
    private static final String PREVIOUS_ENABLED_MESSAGE = "".intern();

    /** Message for when the resource container is null. */
    private static final String RESOURCES_NULL_MESSAGE = "".intern();

    /** Message for when the look and feel controller is null. */
    private static final String LOOK_AND_FEEL_NULL_MESSAGE = "".intern();

    /** Message for when the control panel is null. */
    private static final String CONTROL_PANEL_NULL_MESSAGE = "".intern();

    /** Second part of the message for when an Object in the varargs is not a String. */
    private static final String NOT_A_STRING_MESSAGE_2 = "".intern();

    /** Message for when the Strings array doesn't have an even number of elements. */
    private static final String ODD_ARRAY_LENGTH_MESSAGE = "".intern();

    /** Message for when the Strings array is null. */
    private static final String STRINGS_ARRAY_NULL_MESSAGE = "".intern();

    /** First part of the message for when a key was not a String. */
    private static final String NON_MATCHING_ARRAY_MESSAGE = "".intern();

    /** Message for when the passed string is null. */
    private static final String STRING_NULL_MESSAGE = "".intern();

    /** Logging utility. */
    private static final Logger LOG = Logger.getLogger(DefaultUIController.class);

    /** Blank cursor shown on the frame while the cursor is suspended. */
    static final Cursor BLANK_CURSOR = createBlankCursor();

    /** Wait cursor, shown when the controller becomes enabled. */
    private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

    /** Default cursor, shown when the controller becomes disabled. */
    private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /** Reference to the Delivery frame. */
    DeliveryFrame deliveryFrame;

    /** Whether or not the user interface is enabled. */
    private AtomicBoolean enabled = new AtomicBoolean(true);

    /** Whether or not the user interface is suspended. */
    private AtomicBoolean suspended = new AtomicBoolean(false);

    /**
     * Whether or not the cursor is suspended - set by suspendCursor and cleared by restoreCursor.
     * While set, setEnabled does not apply the cursor to the frame.
     */
    private boolean cursorSuspended;

    /**
     * Current cursor value to display.
     */
    Cursor currentCursor = DEFAULT_CURSOR;

    /** Provides either the default or currently-set Look and Feel Colors. */
    private final LookAndFeelController lookAndFeel;

    /** Factory for the components shown in the DeliveryFrame; cleared when the frame is released. */
    final ContentComponentFactory controlPanel;

    /** Factory for creation of Delivery frame bean. */
    private BeanFactory beanFactory;

    /**
     * Constructor. Stores the component factory and the look and feel controller.
     *
     * @param resources Resource container; must not be <code>null</code>.
     * @param controlPanel Factory for the UI elements to display.
     * @param lookAndFeel Provides either the default or currently-set Look and Feel Colors.
     */
    public DefaultUIController(ResourceContainer resources, ContentComponentFactory controlPanel, LookAndFeelController lookAndFeel) {
        Validator.notNull(RESOURCES_NULL_MESSAGE, resources);
        Validator.notNull(CONTROL_PANEL_NULL_MESSAGE, controlPanel);
        Validator.notNull(LOOK_AND_FEEL_NULL_MESSAGE, lookAndFeel);
        this.controlPanel = controlPanel;
        this.lookAndFeel = lookAndFeel;
    }

    /**
     * Replaces the placheholders which might be in String specified to replace with their values.
     * <br><br>
     * The objects are from pairs of Strings - both Strings in the pair must be non-<code>null</code>/
     *
     *
     * @param sourceString The String for which substitute values should be used instead.
     * @param nameValuePairs Pairs of values of the form {key, value} to replace in the target string.
     * @return A String which exactly matches the source String, except that where key instances occur, they've
     * been replaced with the specified value.
     */
    @Override
    public String replacePlaceholders(String sourceString, Object... nameValuePairs) {
        String replacedString = sourceString;

        Validator.notNull(STRING_NULL_MESSAGE, replacedString);
        Validator.notNull(STRINGS_ARRAY_NULL_MESSAGE, nameValuePairs);

        // There must be an even number of arguments, as they come in pairs of key/values.
        if((nameValuePairs.length % 2) != 0) {
            throw new IllegalArgumentException(ODD_ARRAY_LENGTH_MESSAGE);
        }

        for(int index = 0; index < nameValuePairs.length; index += 2) {
            if(!(nameValuePairs[index] instanceof String)) {
                throw new IllegalArgumentException(NON_MATCHING_ARRAY_MESSAGE + index + NOT_A_STRING_MESSAGE_2 + nameValuePairs[index]);
            }
            replacedString = replacedString.replace(nameValuePairs[index].toString(), nameValuePairs[index + 1].toString());
        }
        return replacedString;
    }

    /**
     * Returns a blank cursor by creating a transparent image of 16 by 16.
     * @return Blank cursor with no visual image.
     */
    public static Cursor createBlankCursor() {
        final GraphicsConfiguration config = GraphicsEnvironment.
            getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        final BufferedImage cursorImage = config.createCompatibleImage(16, 16, Transparency.BITMASK);
        return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(0, 0), "");
    }

    /**
     * Returns the look and feel controller.
     *
     * @return The controller which can spply either the default or currently-set Look and Feel Colors.
     */
    @Override
    public LookAndFeelController getLookAndFeelController() {
        return lookAndFeel;
    }

    /**
     * Temporarily suspends the cursor: stores the frame's current cursor and shows the blank
     * cursor instead. Once you suspendCursor, you must call restoreCursor.
     */
    @Override
    public void suspendCursor() {
        cursorSuspended = true;
        currentCursor = deliveryFrame.getFrame().getCursor();
        SwingUtilities.invokeLater(new CursorResetTask(this));
    }

    /**
     * Indicates whether or not the user interface is currently suspended.
     *
     * @return Value of suspended.
     */
    @Override
    public boolean isSuspended() {
        return suspended.get();
    }

    /**
     * Indicates whether the user interface is currently enabled. If suspended, the suspended
     * state is returned; otherwise, the enabled state.
     * @return the suspended state if suspended; otherwise, the enabled state.
     */
    @Override
    public boolean isEffectivelyEnabled() {
        final boolean suspended = isSuspended();
        return suspended ? this.suspended.get() : enabled.get();
    }

    /**
     * Obtains the delivery frame from the bean factory and stores a reference to it.
     *
     * Note, this shouldn't be called after having been initialized - an IllegalStateException will result.
     *
     * @see DeliveryFrame
     */
    @Override
    public void initFrame() {
        if(deliveryFrame != null) {
            throw new IllegalStateException(ALREADY_HAVE_FRAME_MESSAGE);
        }
        else {
            deliveryFrame = (DeliveryFrame)beanFactory.getBean(BeanType.DELIVERY_FRAME.getName());
        }
    }

    /**
     * Disposes the resources if they have already been created.
     */
    @Override
    public void releaseFrame() {
        SwingUtilities.invokeLater(new FrameReleaseTask(this));
    }

    /**
     * Sets the suspended state.
     *
     * @param suspended value indicating if the UI is now suspended.
     */
    @Override
    public void setSuspended(boolean suspended) {
        if(this.suspended.get() != suspended) {
            this.suspended.set(suspended);
        }
    }

    /**
     * Setup bean factory.
     *
     * @param factory Spring bean factory.
     * @throws BeansException in case of bean creation error
     */
    @Override
    public void setBeanFactory(BeanFactory factory) throws BeansException {
        this.beanFactory = factory;
    }

    /**
     * Sets the enabled state. If the state changes, the current cursor is updated and,
     * unless the cursor is suspended, applied to the frame.
     *
     * @param enabled value indicating if the UI is now enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        LOG.debug(SETTING_ENABLED_MESSAGE + enabled + PREVIOUS_ENABLED_MESSAGE + this.enabled.get());
        if(this.enabled.get() != enabled) {
            this.enabled.set(enabled);
            currentCursor = enabled ? WAIT_CURSOR : DEFAULT_CURSOR;
            if(!cursorSuspended) {
                SwingUtilities.invokeLater(new CursorApplyTask(this));
            }
        }
    }

    /**
     * Restores the cursor to the value it was previous to the suspendCursor method being
     * called. This is done by running SwingUtilities.invokeLater - thus, it might not be
     * applied until after the method returns.
     */
    @Override
    public void restoreCursor() {
        cursorSuspended = false;
        SwingUtilities.invokeLater(new CursorRestoreTask(this));
    }
}
