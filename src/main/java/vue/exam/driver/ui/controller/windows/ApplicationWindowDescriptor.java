/*
 * Presents an already running Application as a WindowDescriptor and ApplicationWindow with no AWT
 * window behind it. Until setTitle stores an override, getTitle falls back to the application
 * descriptor's label. setTitle and reportReady publish TITLE and STATUS changes through this
 * object's own PropertyChangeSupport, while show and getWindowHandle delegate to the application.
 * No attach step is needed, and decoration is unsupported.
 */
package vue.exam.driver.ui.controller.windows;

import com.vue.util.Validator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.log4j.Logger;

import vue.exam.core.resource.NativeFrameDecoration;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.appstore.ApplicationWindow;

/**
 * A descriptor wrapping an existing Application
 */
public class ApplicationWindowDescriptor implements WindowDescriptor, ApplicationWindow
{
    /**
     * Decoded with the same position-keyed XOR as decode below: index 0 formats the ready log line
     * from label and title, 1 is the unsupported-decoration message and 2 names the constructor's
     * null check.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

    private static final Logger logger = Logger
            .getLogger(ApplicationWindowDescriptor.class);

    private final Application application;

    private final PropertyChangeSupport changeSupport;

    private String title;

    public ApplicationWindowDescriptor(Application application)
    {
        Validator.notNull(STRINGS[2], application);
        this.application = application;
        this.changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Reverses the character-wise XOR encoding of the message literals.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public WindowDescriptor addChangeListener(PropertyChangeListener listener)
    {
        // There is no null check here, and PropertyChangeSupport ignores a null listener rather
        // than throwing.
        changeSupport.addPropertyChangeListener(listener);
        return this;
    }

    @Override
    public int getWindowHandle()
    {
        return application.getHandle();
    }

    @Override
    public String getTitle()
    {
        // A stored title wins, and a null title means no override has been set yet.
        return title != null ? title : application.getDescriptor().getLabel();
    }

    @Override
    public NativeFrameDecoration getDecoration()
    {
        throw new UnsupportedOperationException(STRINGS[1]);
    }

    @Override
    public WindowType getWindowType()
    {
        return WindowType.APPLICATION;
    }

    @Override
    public WindowDescriptor removeChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
        return this;
    }

    @Override
    public void setTitle(String title)
    {
        // The old value is read before the assignment, so listeners see the previous effective
        // title, including the label fallback. PropertyChangeSupport skips equal non-null values:
        // with label "Main" and no override, setTitle("Main") fires nothing but still stores the
        // override.
        changeSupport.firePropertyChange(WindowProperty.TITLE.getPropertyName(),
                getTitle(), title);
        this.title = title;
    }

    @Override
    public WindowDescriptor show()
    {
        application.toFront();
        return this;
    }

    @Override
    public void reportReady()
    {
        // A null old value makes the event fire on every call; ProxyFrameListener answers status
        // 202 by removing itself and closing its proxy frame.
        changeSupport.firePropertyChange(WindowProperty.STATUS
                .getPropertyName(), null, Integer.valueOf(202));
        // The title is null here if setTitle was never called, and String.format then prints
        // "null".
        logger.info(String.format(STRINGS[0], application.getDescriptor().getLabel(),
                title));
    }

}
