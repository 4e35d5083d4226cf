package vue.exam.driver.ui.controller.windows;

import java.beans.PropertyChangeListener;
import java.util.Locale;

import vue.exam.core.resource.NativeFrameDecoration;

/**
 * Describes a window the candidate may switch to (an application or a window of the delivery). Changes of its
 * {@link WindowProperty properties} are reported to the change listeners.
 */
public interface WindowDescriptor
{
    /**
     * The kinds of window; the window manager lists each kind in a table of its own.
     */
    enum WindowType
    {
        /** The window of an application started from the delivery (e.g. a calculator). */
        APPLICATION("application"),
        /** A window of the delivery itself (e.g. an exhibit). */
        WINDOW("window");

        private final String typeName;

        WindowType(String typeName)
        {
            this.typeName = typeName;
        }

        /**
         * @return the name of the type, as the resources name it
         */
        public String getTypeName()
        {
            return typeName;
        }

        /**
         * @param typeName the name of a type, ignoring case
         * @return the type
         * @throws IllegalArgumentException for an unknown name
         */
        public static WindowType fromTypeName(String typeName)
        {
            if (typeName != null)
            {
                for (WindowType type : values())
                {
                    if (type.typeName.equalsIgnoreCase(typeName.trim())
                            || type.name().equals(typeName.trim().toUpperCase(Locale.US)))
                    {
                        return type;
                    }
                }
            }
            throw new IllegalArgumentException("Unknown window type: " + typeName);
        }
    }

    /**
     * @param listener told of property changes
     * @return this descriptor
     */
    WindowDescriptor addChangeListener(PropertyChangeListener listener);

    /**
     * @param listener a listener added before
     * @return this descriptor
     */
    WindowDescriptor removeChangeListener(PropertyChangeListener listener);

    /**
     * @return the title of the window
     */
    String getTitle();

    /**
     * @return the icons of the window
     */
    NativeFrameDecoration getDecoration();

    /**
     * @return the kind of window
     */
    WindowType getWindowType();

    /**
     * Brings the window to the front.
     *
     * @return this descriptor
     */
    WindowDescriptor show();

    /**
     * @return the key windows are listed by: the title, ignoring case
     */
    default String sortKey()
    {
        final String title = getTitle();
        return title == null ? "" : title.toLowerCase(Locale.ROOT);
    }
}
