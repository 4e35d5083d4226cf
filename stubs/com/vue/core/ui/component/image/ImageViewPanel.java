/* Stand-in for the vendor's com.vue.core.ui.component.image.ImageViewPanel: a panel showing one image, fitted to the window or at its actual size. */
package com.vue.core.ui.component.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/** Shows one image, scaled to fit the panel or at its actual size. */
public class ImageViewPanel extends JPanel {

    /** How the image is fitted into the panel. */
    public enum FitOption {
        FIT_WINDOW("fitWindow"),
        ACTUAL_SIZE("actualSize");

        private final String fitOptionName;

        FitOption(String name) {
            this.fitOptionName = name;
        }

        /** The name under which the option's label is kept in the resources. */
        public String getFitOptionName() {
            return fitOptionName;
        }
    }

    private Image image;
    private FitOption fitOption = FitOption.FIT_WINDOW;

    public ImageViewPanel() {
        super(null);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        revalidate();
        repaint();
    }

    public void setFitOption(FitOption fitOption) {
        this.fitOption = fitOption == null ? FitOption.FIT_WINDOW : fitOption;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet() || image == null || fitOption == FitOption.FIT_WINDOW) {
            return super.getPreferredSize();
        }
        Insets in = getInsets();
        return new Dimension(image.getWidth(this) + in.left + in.right, image.getHeight(this) + in.top + in.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        int iw = image.getWidth(this);
        int ih = image.getHeight(this);
        if (iw <= 0 || ih <= 0) {
            return;
        }
        Insets in = getInsets();
        int aw = getWidth() - in.left - in.right;
        int ah = getHeight() - in.top - in.bottom;
        double scale = 1.0;
        if (fitOption == FitOption.FIT_WINDOW && aw > 0 && ah > 0) {
            scale = Math.min(aw / (double) iw, ah / (double) ih);
        }
        int w = (int) Math.round(iw * scale);
        int h = (int) Math.round(ih * scale);
        int x = in.left + Math.max(0, (aw - w) / 2);
        int y = in.top + Math.max(0, (ah - h) / 2);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(image, x, y, w, h, this);
        } finally {
            g2.dispose();
        }
    }
}
