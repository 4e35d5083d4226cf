package vue.exam.driver.ui.controller.windows;

/**
 * The properties of a {@link WindowDescriptor} whose changes are reported to its change listeners.
 */
public enum WindowProperty
{
    /** The title changed; the new value is the title. */
    TITLE("title"),
    /** The application reported a status; 202 means it is ready. */
    STATUS("status"),
    /** The window was closed; the new value is <code>true</code>. */
    CLOSED("closed");

    private final String propertyName;

    WindowProperty(String propertyName)
    {
        this.propertyName = propertyName;
    }

    /**
     * @return the name of the property in the change events
     */
    public String getPropertyName()
    {
        return propertyName;
    }
}
