/* Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsBorders (Windows look and feel, not exported from java.desktop): only its DashedBorder, drawn with Swing. */
package com.sun.java.swing.plaf.windows;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.LineBorder;

/** Borders of the Windows look and feel. */
public class WindowsBorders {

    private WindowsBorders() {
    }

    /** A dotted line border (the Windows focus rectangle). */
    public static class DashedBorder extends LineBorder {

        public DashedBorder(Color color) {
            this(color, 1);
        }

        public DashedBorder(Color color, int thickness) {
            super(color, thickness);
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setColor(getLineColor());
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
                        new float[] { 1f, 1f }, 0f));
                for (int i = 0; i < getThickness(); i++) {
                    g2.drawRect(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1);
                }
            } finally {
                g2.dispose();
            }
        }
    }
}
