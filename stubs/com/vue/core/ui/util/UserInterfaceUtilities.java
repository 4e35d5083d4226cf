/* Stand-in for the vendor's com.vue.core.ui.util.UserInterfaceUtilities: font, image and Swing thread helpers. */
package com.vue.core.ui.util;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Helpers for fonts, images and the Swing event thread. */
public final class UserInterfaceUtilities {

    /** Insets of zero on every side (don't modify). */
    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    private UserInterfaceUtilities() {
    }

    /** The size of a font designed at the given resolution, adjusted to the target screen's resolution. */
    public static int getDPIAdjustedFontSize(int size, int designDpi) {
        if (designDpi <= 0) {
            throw new IllegalArgumentException("resolution must be positive: " + designDpi);
        }
        return (int) Math.round(size * (double) Media.TARGET_SCREEN.getDPI() / designDpi);
    }

    /** The font designed at the given resolution, resized for the target screen. */
    public static Font getDPIAdjustedFont(Font font, int designDpi) {
        if (font == null) {
            return null;
        }
        if (designDpi <= 0) {
            throw new IllegalArgumentException("resolution must be positive: " + designDpi);
        }
        float size = font.getSize2D() * Media.TARGET_SCREEN.getDPI() / designDpi;
        return size == font.getSize2D() ? font : font.deriveFont(size);
    }

    /** The icon (designed for {@link Media#DEFAULT_SCREEN}) scaled to the resolution of the medium. */
    public static ImageIcon getDPIAdjustedImageIcon(ImageIcon icon, Media media) {
        if (icon == null || media == null) {
            return icon;
        }
        return scaleImageIcon(icon, media.getDPI() / (double) Media.DEFAULT_SCREEN.getDPI(),
                media.getImageScalingHint());
    }

    /** The font with its size multiplied by the factor. */
    public static Font scaleFont(Font font, double factor) {
        if (font == null || factor == 1.0) {
            return font;
        }
        return font.deriveFont((float) (font.getSize2D() * factor));
    }

    /** The icon scaled by the factor (the same icon for a factor of 1). */
    public static ImageIcon scaleImageIcon(ImageIcon icon, double factor) {
        return scaleImageIcon(icon, factor, Image.SCALE_SMOOTH);
    }

    private static ImageIcon scaleImageIcon(ImageIcon icon, double factor, int hint) {
        if (icon == null || factor == 1.0 || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return icon;
        }
        if (factor <= 0) {
            throw new IllegalArgumentException("scale factor must be positive: " + factor);
        }
        int w = Math.max(1, (int) Math.round(icon.getIconWidth() * factor));
        int h = Math.max(1, (int) Math.round(icon.getIconHeight() * factor));
        ImageIcon scaled = new ImageIcon(icon.getImage().getScaledInstance(w, h, hint));
        scaled.setDescription(icon.getDescription());
        return scaled;
    }

    /** The largest factor by which size fits into bounds, keeping its proportions. */
    public static double getScaleFactor(Dimension size, Dimension bounds) {
        if (size.width <= 0 || size.height <= 0) {
            return 1.0;
        }
        return Math.min(bounds.getWidth() / size.getWidth(), bounds.getHeight() / size.getHeight());
    }

    /** The size scaled to fit into bounds, keeping its proportions. */
    public static Dimension scaleToDimensions(Dimension bounds, Dimension size) {
        if (size == null || size.width <= 0 || size.height <= 0) {
            return new Dimension(bounds);
        }
        double factor = getScaleFactor(size, bounds);
        return new Dimension((int) Math.floor(size.width * factor), (int) Math.floor(size.height * factor));
    }

    /** An icon of the image in the bytes (any format ImageIO or the toolkit reads); null for no bytes. */
    public static ImageIcon getImageIcon(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                return new ImageIcon(image);
            }
        } catch (IOException | RuntimeException e) {
            // fall back to the toolkit
        }
        return new ImageIcon(data);
    }

    /** Scrolls the enclosing viewports so that the whole component is visible. */
    public static void scrollToComponent(JComponent component) {
        if (component != null) {
            component.scrollRectToVisible(new Rectangle(0, 0, component.getWidth(), component.getHeight()));
        }
    }

    /** Runs the task on the event thread later (at once when already on it). */
    public static void invokeLaterOnEDT(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** Waits until the event thread has handled everything queued so far (returns at once on it). */
    public static void waitForSwing() {
        if (EventQueue.isDispatchThread()) {
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> { });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
