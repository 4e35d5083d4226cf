/*
 * Binds a descriptor to exactly one AWT window and keeps the public methods and protected getters
 * unusable until that binding exists. attach must run first, and only once: it stores the window
 * and creates the PropertyChangeSupport that listeners register with. It also hooks a
 * WindowCloseNotifier to that support so the window's events reach those listeners. Every other
 * public method and getter checks ensureWindowAttached and throws IllegalStateException before
 * attach. After that, title, decoration and window type come from the subclass hooks.
 */
package vue.exam.driver.ui.controller.windows;

import com.vue.util.Validator;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import vue.exam.core.resource.NativeFrameDecoration;
import vue.exam.core.state.Event;

/**
 * An extension of WindowDescriptor which manages window/descriptor relationship and exposes itself as an abstract class
 */
public abstract class AbstractWindowDescriptor implements AttachableWindowDescriptor
{

    /**
     * Decoded once at class load: index 0 is used for the window null check, 1 when attach runs
     * twice, 2 for listener null checks and 3 when a method runs before attach.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Null until attach creates it; ensureWindowAttached keeps callers from reaching it early.
     */
    private PropertyChangeSupport changeSupport;

    /**
     * Set once by attach, which refuses to replace it.
     */
    private Window window;

    /**
     * Reverses the character-wise XOR encoding of the message literals.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so keys repeat every
        // five characters; the character at index 7 uses key 41, since 7 % 5 = 2. XOR undoes
        // itself, so applying the same keys restores the text.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public WindowDescriptor addChangeListener(PropertyChangeListener listener)
    {
        // The attach check comes before the null check, so an unattached descriptor reports the
        // state error even for a null listener.
        ensureWindowAttached();
        Validator.notNull(STRINGS[2], listener);
        changeSupport.addPropertyChangeListener(listener);
        return this;
    }

    protected abstract NativeFrameDecoration buildDecoration();

    protected abstract String computeTitle();

    protected abstract WindowType computeWindowType();

    @Override
    public WindowDescriptor attach(Window window)
    {
        // The value is read before the duplicate-attach check but written back only after a
        // successful attach while Event.flowFlag is non-zero, so a rejected second attach leaves
        // WindowManager.flowState unchanged.
        int flowState = WindowManager.flowState;
        if (this.window != null)
        {
            throw new IllegalStateException(STRINGS[1]);
        }

        Validator.notNull(STRINGS[0], window);
        this.window = window;
        // This descriptor is the event source, which ProxyFrameListener relies on when it casts
        // getSource to WindowDescriptor.
        this.changeSupport = new PropertyChangeSupport(this);
        this.window.addWindowListener(new WindowCloseNotifier(changeSupport));
        if (Event.flowFlag != 0)
        {
            flowState++;
            WindowManager.flowState = flowState;
        }
        return this;
    }

    private void ensureWindowAttached()
    {
        if (window == null)
        {
            throw new IllegalStateException(STRINGS[3]);
        }
    }

    protected PropertyChangeSupport getChangeSupport()
    {
        ensureWindowAttached();
        return changeSupport;
    }

    @Override
    public NativeFrameDecoration getDecoration()
    {
        ensureWindowAttached();
        return buildDecoration();
    }

    @Override
    public String getTitle()
    {
        ensureWindowAttached();
        return computeTitle();
    }

    protected Window getWindow()
    {
        ensureWindowAttached();
        return window;
    }

    @Override
    public WindowType getWindowType()
    {
        ensureWindowAttached();
        return computeWindowType();
    }

    @Override
    public WindowDescriptor removeChangeListener(PropertyChangeListener listener)
    {
        ensureWindowAttached();
        Validator.notNull(STRINGS[2], listener);
        changeSupport.removePropertyChangeListener(listener);
        return this;
    }

    @Override
    public WindowDescriptor show()
    {
        ensureWindowAttached();
        // toFront runs after setVisible so the window is raised once it is shown.
        window.setVisible(true);
        window.toFront();
        return this;
    }

}
