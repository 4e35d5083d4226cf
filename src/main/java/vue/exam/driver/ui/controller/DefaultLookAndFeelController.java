/*
 * Gives the exam screens their fonts, colours, zoom and colour scheme, all read from one resource
 * category. The constructor reads each category's font and default colour once, substituting
 * fallbacks for missing resources, and reads the list of colour schemes, whose first entry is the
 * default. Colours are looked up in the resources again on each request and only fall back to
 * those defaults. Switching the zoom factor or the colour scheme updates the shared state first
 * and then tells every listener on the calling thread. The screen device is picked by the display
 * adaptor ID when one is set, otherwise the default screen is used.
 */
package vue.exam.driver.ui.controller;

import com.vue.core.ui.screen.ScreenDimension;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TestDeliveryResourceContainer;
import vue.exam.core.resource.model.ColorScheme;

/**
 * Look and feel controller that takes its fonts, colours and colour schemes from the resource container,
 * category {@value #CATEGORY}:
 * <ul>
 * <li>a <code>font</code> per {@link LookAndFeelController.FontCategory} key (<code>small</code>,
 * <code>normal</code>, <code>large</code>, <code>message</code>, <code>tooltip</code>, <code>textEntry</code>,
 * <code>itemText</code>), designed for 96 DPI;</li>
 * <li>a <code>color</code> per {@link LookAndFeelController.ColorCategory} key (<code>background</code>,
 * <code>foreground</code>, <code>border</code>, ...) and the colours <code>activeBackground</code>,
 * <code>inactiveBackground</code>, <code>mask</code>, <code>primary</code>, <code>secondary</code> and
 * <code>tertiary</code>;</li>
 * <li>the list <code>colorSchemes</code>: the names of the colour schemes, the default first;</li>
 * <li>the property <code>antiAliasing</code> (<code>true</code> unless it says <code>false</code>).</li>
 * </ul>
 * A colour the current scheme lacks is the default scheme's; a font or colour the resources lack is the
 * category's fallback. The colour scheme is switched in the resource container when it is a
 * {@link TestDeliveryResourceContainer}.
 */
public class DefaultLookAndFeelController implements LookAndFeelController {

    /** Resource category of the look and feel. */
    public static final String CATEGORY = "System.UserInterface.LookAndFeel";

    /** Name of the zoom factor used until others are set. */
    static final String NORMAL_ZOOM_NAME = "100%";

    /** Name of the colour scheme used when the resources name none. */
    static final String DEFAULT_SCHEME_NAME = "default";

    private static final Logger LOG = Logger.getLogger(DefaultLookAndFeelController.class);

    /** Resolution the design fonts are given in. */
    private static final int DESIGN_DPI = 96;

    private final ResourceContainer resources;

    /** Default and current (zoomed) font of each category. */
    private final Map<FontCategory, FontPair> fonts = new EnumMap<FontCategory, FontPair>(FontCategory.class);

    /** Colours of the default scheme, read before any scheme was chosen. */
    private final Map<ColorCategory, Color> defaultColors = new EnumMap<ColorCategory, Color>(ColorCategory.class);

    private final List<ColorScheme> colorSchemes;

    private final List<LookAndFeelListener> listeners = new CopyOnWriteArrayList<LookAndFeelListener>();

    private final boolean antiAliasing;

    private volatile ColorScheme colorScheme;

    /**
     * Replaced only by a clone in setZoomFactors and handed out only as a clone, so the array seen
     * by readers is never changed in place.
     */
    private volatile ZoomFactor[] zoomFactors = { new ZoomFactor(NORMAL_ZOOM_NAME, 1.0) };

    /**
     * Starts at the only initial factor, "100%" at 1.0, and is always kept one of zoomFactors.
     */
    private volatile ZoomFactor zoomFactor = zoomFactors[0];

    /**
     * Null until set; null means the default screen.
     */
    private volatile String displayAdaptorID;

    /**
     * Reads the fonts, the default colours and the colour schemes.
     *
     * @param resources the resources; must not be <code>null</code>
     */
    public DefaultLookAndFeelController(ResourceContainer resources) {
        Validator.notNull("resources", resources);
        this.resources = resources;
        // Every category gets an entry, so fonts.get never returns null; a missing font is logged
        // and replaced by a plain Dialog font of the category's fallback size, and default and
        // current font start as the same font.
        for (FontCategory category : FontCategory.values()) {
            Font font = resources.getFontResource(CATEGORY, category.getKey());
            if (font == null) {
                LOG.warn("No font resource " + category.getKey() + " in " + CATEGORY);
                font = new Font(Font.DIALOG, Font.PLAIN, category.getFallbackSize());
            }
            fonts.put(category, new FontPair(font, font));
        }
        // Every category gets an entry here too; a missing colour takes the category's fallback.
        for (ColorCategory category : ColorCategory.values()) {
            final Color color = resources.getColorResource(CATEGORY, category.getKey(), false);
            defaultColors.put(category, color == null ? category.getFallback() : color);
        }
        // readColorSchemes never returns an empty list, so index 0 always exists and is the
        // default scheme.
        colorSchemes = Collections.unmodifiableList(readColorSchemes(resources));
        colorScheme = colorSchemes.get(0);
        if (resources instanceof TestDeliveryResourceContainer) {
            ((TestDeliveryResourceContainer)resources).validateColorSchemes(colorSchemes);
        }
        // Any value but "false" (in any case), including a missing property, turns anti-aliasing
        // on.
        antiAliasing = !"false".equalsIgnoreCase(resources.getPropertyResource(CATEGORY, "antiAliasing"));
    }

    private static List<ColorScheme> readColorSchemes(ResourceContainer resources) {
        final List<String> names = resources.getOrderedPropertyListResource(CATEGORY, "colorSchemes");
        final List<ColorScheme> schemes = new ArrayList<ColorScheme>();
        // With no names listed, a single scheme "default" is made, marked as the default.
        if (names == null || names.isEmpty()) {
            schemes.add(new ColorSchemeImpl(DEFAULT_SCHEME_NAME, true));
            return schemes;
        }
        // Only the first name gets true, since the list is empty just for it; for "high , low" the
        // schemes are "high" (default) and "low".
        for (String name : names) {
            schemes.add(new ColorSchemeImpl(name.trim(), schemes.isEmpty()));
        }
        return schemes;
    }

    @Override
    public Color getColor(ColorCategory category) {
        Validator.notNull("category", category);
        // Looked up on each call rather than cached, so a change in the resources shows up; only a
        // missing colour uses the one read at construction.
        final Color color = resources.getColorResource(CATEGORY, category.getKey(), false);
        return color == null ? defaultColors.get(category) : color;
    }

    @Override
    public Color getDefaultColor(ColorCategory category) {
        Validator.notNull("category", category);
        return defaultColors.get(category);
    }

    /**
     * @param key name of the colour resource
     * @param fallback category whose colour is used when the resources lack the colour
     * @return the colour
     */
    private Color getNamedColor(String key, ColorCategory fallback) {
        // Three steps of lookup: the named key, then the fallback category's key, then that
        // category's default colour. For getActiveBackground that is activeBackground, then the
        // highlight background key, then the default highlight background.
        final Color color = resources.getColorResource(CATEGORY, key, false);
        return color == null ? getColor(fallback) : color;
    }

    @Override
    public Color getBackgroundColor() {
        return getColor(ColorCategory.BACKGROUND);
    }

    @Override
    public Color getForegroundColor() {
        return getColor(ColorCategory.FOREGROUND);
    }

    @Override
    public Color getActiveBackground() {
        return getNamedColor("activeBackground", ColorCategory.HIGHLIGHT_BACKGROUND);
    }

    @Override
    public Color getInactiveBackground() {
        return getNamedColor("inactiveBackground", ColorCategory.BACKGROUND);
    }

    @Override
    public Color getMaskColor() {
        return getNamedColor("mask", ColorCategory.BACKGROUND);
    }

    @Override
    public Color getPrimaryColor() {
        return getNamedColor("primary", ColorCategory.BACKGROUND);
    }

    @Override
    public Color getSecondaryColor() {
        return getNamedColor("secondary", ColorCategory.FOREGROUND);
    }

    @Override
    public Color getTertiaryColor() {
        return getNamedColor("tertiary", ColorCategory.BORDER);
    }

    @Override
    public Font getFont(FontCategory category) {
        Validator.notNull("category", category);
        return fonts.get(category).getDefaultFont();
    }

    @Override
    public Font getFont(FontCategory category, int designDpi) {
        Validator.notNull("category", category);
        return fonts.get(category).getDefaultAdjustedFont(designDpi);
    }

    @Override
    public Font adjustFont(Font font) {
        // Scales by the current zoom factor, whereas resolveFont adjusts for the fixed 96 DPI
        // design resolution and ignores the zoom.
        return UserInterfaceUtilities.scaleFont(font, zoomFactor.getFactor());
    }

    @Override
    public Font resolveFont(Font font) {
        return UserInterfaceUtilities.getDPIAdjustedFont(font, DESIGN_DPI);
    }

    @Override
    public ImageIcon adaptIcon(ImageIcon icon) {
        return UserInterfaceUtilities.scaleImageIcon(icon, zoomFactor.getFactor());
    }

    @Override
    public ImageIcon applyLookAndFeel(ImageIcon icon, float alpha) {
        ImageIcon scaled = adaptIcon(icon);
        // Full opacity, or an icon with no width or height, keeps the scaled icon as it is;
        // returning early also keeps alpha above 1 away from AlphaComposite, which accepts only 0
        // to 1.
        if (alpha >= 1f || scaled.getIconWidth() <= 0 || scaled.getIconHeight() <= 0) {
            return scaled;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(scaled.getIconWidth(),
                scaled.getIconHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        // A negative alpha is clamped to 0, giving a fully transparent copy; 0.5 draws the icon
        // half transparent onto a transparent ARGB image.
        g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, Math.max(0f, alpha)));
        g.drawImage(scaled.getImage(), 0, 0, null);
        g.dispose();
        return new ImageIcon(image);
    }

    @Override
    public boolean isAntiAliasingEnabled() {
        return antiAliasing;
    }

    @Override
    public ZoomFactor getZoomFactor() {
        return zoomFactor;
    }

    @Override
    public ZoomFactor[] getZoomFactors() {
        return zoomFactors.clone();
    }

    @Override
    public void setZoomFactors(ZoomFactor[] factors) {
        Validator.notNull("zoomFactors", factors);
        // An empty list is refused because the current factor must always be one of the list.
        if (factors.length == 0) {
            throw new IllegalArgumentException("At least one zoom factor is needed");
        }
        for (ZoomFactor factor : factors) {
            Validator.notNull("zoomFactor", factor);
        }
        zoomFactors = factors.clone();
        // Compared with equals; when the current factor is dropped, the first new factor becomes
        // current and listeners are told, otherwise nothing changes and no event is fired.
        if (!Arrays.asList(zoomFactors).contains(zoomFactor)) {
            applyZoomFactor(zoomFactors[0]);
        }
    }

    @Override
    public void setZoomFactor(ZoomFactor factor) {
        Validator.notNull("zoomFactor", factor);
        // Only a factor from the current list is accepted; setting one equal to the current factor
        // fires no event.
        if (!Arrays.asList(zoomFactors).contains(factor)) {
            throw new IllegalArgumentException("Not one of the zoom factors: " + factor);
        }
        if (!factor.equals(zoomFactor)) {
            applyZoomFactor(factor);
        }
    }

    private void applyZoomFactor(ZoomFactor factor) {
        // Set before the fonts and listeners are updated, so a listener reading getZoomFactor sees
        // the new factor.
        zoomFactor = factor;
        for (FontPair pair : fonts.values()) {
            pair.applyZoom(factor);
        }
        fireLookAndFeelChanged();
    }

    @Override
    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    @Override
    public ColorScheme getDefaultColorScheme() {
        return colorSchemes.get(0);
    }

    @Override
    public Collection<ColorScheme> getColorSchemes() {
        return colorSchemes;
    }

    @Override
    public void setColorScheme(ColorScheme scheme) {
        Validator.notNull("colorScheme", scheme);
        // Membership and sameness use equals; choosing the current scheme again does nothing.
        if (!colorSchemes.contains(scheme)) {
            throw new IllegalArgumentException("Not one of the colour schemes: " + scheme);
        }
        if (scheme.equals(colorScheme)) {
            return;
        }
        // Uses the instance held in the list rather than the argument, so the container and
        // getColorScheme get the controller's own object; the container is switched before the
        // field and before listeners are told.
        final ColorScheme known = colorSchemes.get(colorSchemes.indexOf(scheme));
        if (resources instanceof TestDeliveryResourceContainer) {
            ((TestDeliveryResourceContainer)resources).setColorScheme(known);
        }
        colorScheme = known;
        fireLookAndFeelChanged();
    }

    @Override
    public void addLookAndFeelListener(LookAndFeelListener listener) {
        Validator.notNull("listener", listener);
        listeners.add(listener);
    }

    @Override
    public void removeLookAndFeelListener(LookAndFeelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener that the look and feel changed, on the calling thread.
     */
    private void fireLookAndFeelChanged() {
        // The copy-on-write list lets a listener add or remove listeners while being told without
        // disturbing this walk.
        for (LookAndFeelListener listener : listeners) {
            listener.lookAndFeelChanged(this);
        }
    }

    @Override
    public void setDisplayAdaptorID(String id) {
        this.displayAdaptorID = id;
    }

    @Override
    public GraphicsDevice getGraphicsDevice() {
        final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Matches the ID against each screen's ID string; an unknown ID is logged and the default
        // screen is used instead.
        if (displayAdaptorID != null) {
            for (GraphicsDevice device : environment.getScreenDevices()) {
                if (displayAdaptorID.equals(device.getIDstring())) {
                    return device;
                }
            }
            LOG.warn("No screen " + displayAdaptorID + "; using the default screen");
        }
        return environment.getDefaultScreenDevice();
    }

    @Override
    public ScreenDimension getScreenDimension() {
        // Headless, no screen device may be queried, as the graphics environment throws for screen
        // devices then.
        if (GraphicsEnvironment.isHeadless()) {
            return ScreenDimension.ofDefaultScreen();
        }
        // The pixel size of the chosen screen's current display mode.
        final DisplayMode mode = getGraphicsDevice().getDisplayMode();
        return new ScreenDimension(mode.getWidth(), mode.getHeight());
    }
}
