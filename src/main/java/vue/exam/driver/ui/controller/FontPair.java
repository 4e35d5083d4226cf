package vue.exam.driver.ui.controller;

import com.vue.core.ui.util.UserInterfaceUtilities;

import java.awt.Font;

/**
 * A 2-tuple which packages both the default and current Fonts for the Exam
 * UI components.
 */
final class FontPair {

    /**
     * The default Font originally set on UI components while initialization.
     */
    private final Font defaultFont;

    /** The working Font currently set on UI components. */
    private Font currentFont;

    /**
     * Constructs a FontPair with the default and current fonts.
     *
     * @param font Initial default font for the UI component.
     * @param current Font currently applied to the UI components
     */
    FontPair(Font font, Font current) {
        this.defaultFont = font;
        currentFont = current;
    }

    /**
     * Retrieves the default font.
     *
     * @return Default font.
     */
    Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * Returns the current font.
     *
     * @return Current font.
     */
    Font getCurrentFont() {
        return currentFont;
    }

    /**
     * Returns the default font adjusted for the DPI and the specified point-size.
     *
     * @param points Point-size for the font.
     * @return Default font, adjusted for the DPI.
     */
    Font getDefaultAdjustedFont(int points) {
        return UserInterfaceUtilities.getDPIAdjustedFont(defaultFont, points);
    }

    /**
     * Returns the current font adjusted for the DPI and the specified point-size.
     *
     * @param points Point-size for the font.
     * @return Current font, adjusted for the DPI.
     */
    Font getCurrentAdjustedFont(int points) {
        return UserInterfaceUtilities.getDPIAdjustedFont(currentFont, points);
    }

    /**
     * Sets the current font to the default font scaled by the specified zoom factor.
     *
     * @param desiredFactor ZoomFactor to apply.
     */
    void applyZoom(ZoomFactor desiredFactor) {
        currentFont = UserInterfaceUtilities.scaleFont(defaultFont, desiredFactor.getFactor());
    }
}
