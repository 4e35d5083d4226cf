package vue.exam.driver.ui.generation.templating;

import java.awt.Color;

/**
 * Writes colours the way templates and resource files give them: {@code #RRGGBB}, the form
 * {@link Color#decode(String)} reads.
 */
public final class ColorFormatter {

    private ColorFormatter() {
    }

    /**
     * @param color a colour, may be null
     * @return the colour as {@code #RRGGBB} in upper case (the alpha is dropped), an empty string for null
     */
    public static String format(final Color color) {
        if (color == null) {
            return "";
        }
        return String.format("#%06X", color.getRGB() & 0xFFFFFF);
    }
}
