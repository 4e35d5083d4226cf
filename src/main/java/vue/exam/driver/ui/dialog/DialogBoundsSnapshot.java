package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Used to snapshot the bounds of a component
 */
public final class DialogBoundsSnapshot
{
    private DialogBoundsSnapshot(final Component component)
    {
        Validator.notNull(VALIDATION_LABEL, component);
        this.size = component.getSize();
        this.location = component.getLocation();
    }

    DialogBoundsSnapshot(final Component component, final AccessTag tag)
    {
        this(component);
    }

    /**
     * @return a copy of the snapshot location
     */
    public Point getLocation()
    {
        return copyLocation();
    }

    /**
     * @return a copy of the snapshot size
     */
    public Dimension getSize()
    {
        return copySize();
    }

    /**
     * Copy a location
     *
     * @return A copy of a location
     */
    private Point copyLocation()
    {
        return new Point(location);
    }

    /**
     * Copy a size snapshot
     *
     * @return A copy of the size of the content
     */
    private Dimension copySize()
    {
        return new Dimension(size);
    }

    /**
     * The current dialog location snapshot
     */
    private final Point location;

    /**
     * The current content size snapshot
     */
    private final Dimension size;

    /**
     * content string initialized via static code block
     */
    private static final String VALIDATION_LABEL;

    static
    {
        // the string is decoded by XOR with a five value key
        final char[] labelChars = "".toCharArray();
        int i = 0;
        while(i < labelChars.length)
        {
            labelChars[i] = (char)
                (labelChars[i] ^
                    (i % 5 == 0
                        ? 21
                        : (i % 5 == 1
                            ? 62
                            : (i % 5 == 2
                                ? 14
                                : (i % 5 == 3
                                    ? 10
                                    : 89)))));
            i++;
        }
        VALIDATION_LABEL = new String(labelChars).intern();
    }
}
