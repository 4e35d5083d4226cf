package vue.type;

import java.io.Serializable;

/**
 * A value chosen from an enumerated set of options (such as the option of an attribute picked in a
 * selector), together with the label shown for it.
 */
public final class SelectorEnumeration implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String label;

    /**
     * @param name the option chosen
     * @param label the label shown for the option, or null
     */
    public SelectorEnumeration(String name, String label)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("The option name is null");
        }
        this.name = name;
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof SelectorEnumeration && name.equals(((SelectorEnumeration) o).name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
