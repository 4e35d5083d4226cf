/*
 * Holds a ColorScheme so it can be passed where a MediaTarget is expected; the scheme is set once
 * and then only read.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Wrapper for a {@link ColorScheme}.
 */
public class ColorSchemeWrapper
    implements MediaTarget
{
    private final ColorScheme colorScheme;

    public ColorSchemeWrapper(final ColorScheme colorScheme)
    {
        this.colorScheme = colorScheme;
    }

    public ColorScheme getColorScheme()
    {
        return colorScheme;
    }
}
