package vue.exam.driver.ui.controller;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.util.Collection;
import java.util.Locale;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Hands out the fonts, colours, zoom factor and colour scheme of the delivery's look and feel. The fonts
 * are the design fonts of the resources; components scale them by the current zoom factor
 * ({@link #adjustFont(Font)}, {@link #getZoomFactor()}). Registered listeners are told when the zoom factor
 * or the colour scheme changes.
 */
public interface LookAndFeelController {

    /**
     * The kinds of colour the look and feel defines.
     */
    enum ColorCategory {
        BACKGROUND("background", Color.WHITE),
        FOREGROUND("foreground", Color.BLACK),
        BORDER("border", Color.GRAY),
        ROLLOVER_FOREGROUND("rolloverForeground", Color.BLUE),
        HIGHLIGHT_BACKGROUND("highlightBackground", new Color(0x3875D7)),
        HIGHLIGHT_FOREGROUND("highlightForeground", Color.WHITE),
        TWOCOLORBORDER("twoColorBorder", Color.DARK_GRAY),
        FOCUS("focus", Color.BLUE),
        SELECTION("selection", new Color(0xB8CFE5));

        private final String key;

        private final Color fallback;

        ColorCategory(String key, Color fallback) {
            this.key = key;
            this.fallback = fallback;
        }

        /**
         * @return the name of the colour resource
         */
        public String getKey() {
            return key;
        }

        /**
         * @return the colour used when the resources define none
         */
        public Color getFallback() {
            return fallback;
        }
    }

    /**
     * The kinds of font the look and feel defines.
     */
    enum FontCategory {
        SMALL("small", 10),
        NORMAL("normal", 12),
        LARGE("large", 16),
        MESSAGE("message", 12),
        TOOLTIP("tooltip", 10),
        TEXT_ENTRY("textEntry", 12),
        ITEM_TEXT("itemText", 12);

        private final String key;

        private final int fallbackSize;

        FontCategory(String key, int fallbackSize) {
            this.key = key;
            this.fallbackSize = fallbackSize;
        }

        /**
         * @return the name of the font resource
         */
        public String getKey() {
            return key;
        }

        /**
         * @return the point size (at 96 DPI) of the font used when the resources define none
         */
        public int getFallbackSize() {
            return fallbackSize;
        }

        /**
         * Finds a category by its resource name or constant name, ignoring case.
         *
         * @param name the name; may be <code>null</code>
         * @return the category, or <code>null</code> if there is none of that name
         */
        public static FontCategory forName(String name) {
            if (name == null) {
                return null;
            }
            final String trimmed = name.trim();
            for (FontCategory category : values()) {
                if (category.key.equalsIgnoreCase(trimmed)
                        || category.name().equals(trimmed.toUpperCase(Locale.US))) {
                    return category;
                }
            }
            return null;
        }
    }

    /**
     * @param category the kind of colour
     * @return the colour of the current colour scheme
     */
    Color getColor(ColorCategory category);

    /**
     * @param category the kind of colour
     * @return the colour of the default colour scheme
     */
    Color getDefaultColor(ColorCategory category);

    /** @return the background colour of the current colour scheme */
    Color getBackgroundColor();

    /** @return the foreground (text) colour of the current colour scheme */
    Color getForegroundColor();

    /** @return the background of a dialog's title bar while the dialog has the focus */
    Color getActiveBackground();

    /** @return the background of a dialog's title bar while the dialog does not have the focus */
    Color getInactiveBackground();

    /** @return the colour of the mask drawn over content that is hidden */
    Color getMaskColor();

    /** @return the primary colour of the current colour scheme */
    Color getPrimaryColor();

    /** @return the secondary colour of the current colour scheme */
    Color getSecondaryColor();

    /** @return the tertiary colour of the current colour scheme */
    Color getTertiaryColor();

    /**
     * @param category the kind of font
     * @return the design font (96 DPI, not zoomed)
     */
    Font getFont(FontCategory category);

    /**
     * @param category the kind of font
     * @param designDpi the resolution the caller's layout is designed for
     * @return the design font (not zoomed) adjusted from that resolution to the screen's
     */
    Font getFont(FontCategory category, int designDpi);

    /**
     * @param font a font; may be <code>null</code>
     * @return the font scaled by the current zoom factor
     */
    Font adjustFont(Font font);

    /**
     * @param font a design font (96 DPI); may be <code>null</code>
     * @return the font as shown on the screen: adjusted to the screen's resolution
     */
    Font resolveFont(Font font);

    /**
     * @param icon an icon; may be <code>null</code>
     * @return the icon scaled by the current zoom factor
     */
    ImageIcon adaptIcon(ImageIcon icon);

    /**
     * @param icon an icon
     * @param alpha the opacity to draw it with, from 0 (invisible) to 1 (opaque)
     * @return the icon scaled by the current zoom factor and drawn with that opacity
     */
    ImageIcon applyLookAndFeel(ImageIcon icon, float alpha);

    /** @return whether text is drawn anti-aliased */
    boolean isAntiAliasingEnabled();

    /** @return the current zoom factor */
    ZoomFactor getZoomFactor();

    /** @return the zoom factors the candidate may choose from (a copy) */
    ZoomFactor[] getZoomFactors();

    /**
     * Replaces the zoom factors the candidate may choose from; the first one becomes current unless the
     * current factor is among them.
     *
     * @param zoomFactors the factors; at least one
     */
    void setZoomFactors(ZoomFactor[] zoomFactors);

    /**
     * Makes the zoom factor current and tells the listeners.
     *
     * @param zoomFactor one of {@link #getZoomFactors()}
     */
    void setZoomFactor(ZoomFactor zoomFactor);

    /** @return the current colour scheme */
    ColorScheme getColorScheme();

    /** @return the colour scheme used when the candidate chose none */
    ColorScheme getDefaultColorScheme();

    /** @return the colour schemes the candidate may choose from, the default first */
    Collection<ColorScheme> getColorSchemes();

    /**
     * Makes the colour scheme current and tells the listeners.
     *
     * @param colorScheme one of {@link #getColorSchemes()}
     */
    void setColorScheme(ColorScheme colorScheme);

    /** @param listener told when the zoom factor or the colour scheme changes */
    void addLookAndFeelListener(LookAndFeelListener listener);

    /** @param listener a listener added before */
    void removeLookAndFeelListener(LookAndFeelListener listener);

    /**
     * Chooses the screen the delivery is shown on.
     *
     * @param displayAdaptorID the {@link GraphicsDevice#getIDstring() ID} of the screen
     */
    void setDisplayAdaptorID(String displayAdaptorID);

    /** @return the screen the delivery is shown on */
    GraphicsDevice getGraphicsDevice();

    /** @return the size of the screen the delivery is shown on */
    ScreenDimension getScreenDimension();
}
