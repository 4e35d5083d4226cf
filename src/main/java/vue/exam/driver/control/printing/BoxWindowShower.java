/*
 * Shows a Box inside a BlankWindow so Swing lays the box out at the page's printable width. run()
 * wraps the box in a scroll pane with no scroll bars and fixes the pane's size when a preferred
 * height is given. It places the pane in a window sized from the strategy's page format, centres
 * the window on screen, applies the print Graphics, shows the window and re-validates the box. The
 * new window is published through windowHolder[0] so that a later Runnable such as WindowCloser
 * can hide and dispose it.
 */
package vue.exam.driver.control.printing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.JWindow;

import vue.exam.core.state.Event;

class BoxWindowShower implements Runnable {
    final Box box;
    final double preferredHeight;
    /**
     * Single-slot array shared with the caller; run() writes the created window into index 0 so
     * the caller can reach it after this Runnable has run.
     */
    final JWindow[] windowHolder;
    final Graphics graphics;
    final DefaultPrintStrategy strategy;

    BoxWindowShower(DefaultPrintStrategy strategy, Box box, double preferredHeight, JWindow[] windowHolder, Graphics graphics) {
        this.strategy = strategy;
        this.box = box;
        this.preferredHeight = preferredHeight;
        this.windowHolder = windowHolder;
        this.graphics = graphics;
    }

    @Override
    public void run() {
        int i = DefaultPrintStrategy.marker;
        JScrollPane jScrollPane = new JScrollPane(this.box);
        // 31 is ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER and 21 is VERTICAL_SCROLLBAR_NEVER,
        // so the pane shows no scroll bars and the box keeps the full imageable width.
        jScrollPane.setHorizontalScrollBarPolicy(31);
        jScrollPane.setVerticalScrollBarPolicy(21);
        // A preferred height of zero leaves the pane at the size the box prefers. Otherwise the
        // width is the imageable width truncated to int, so 451.3 points becomes 451.
        if (this.preferredHeight != 0.0d) {
            jScrollPane.setPreferredSize(new Dimension((int) this.strategy.pageFormat.getImageableWidth(), (int) this.preferredHeight));
        }
        JWindow blankWindow = new DefaultPrintStrategy.BlankWindow((int) this.strategy.pageFormat.getImageableWidth(), (int) this.strategy.pageHeight, this.strategy.background);
        this.windowHolder[0] = blankWindow;
        blankWindow.getContentPane().setLayout(new GridBagLayout());
        // Anchor 18 is GridBagConstraints.NORTHWEST and fill 1 is BOTH; with both weights at 1.0
        // the scroll pane fills the whole content pane from the top-left corner.
        blankWindow.getContentPane().add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // pack() must come before centring because the window's size is only final after packing;
        // a 600x800 window on a 1920x1080 screen lands at (660, 140).
        blankWindow.pack();
        blankWindow.setLocation(new Point((screenSize.width - blankWindow.getWidth()) / 2, (screenSize.height - blankWindow.getHeight()) / 2));
        DefaultPrintStrategy.applyGraphics(this.strategy, blankWindow, this.graphics);
        blankWindow.setVisible(true);
        // Invalidating and then validating forces a fresh layout of the box now that it is
        // displayed with the print Graphics applied.
        this.box.invalidate();
        this.box.validate();
        if (Event.counter != 0) {
            i++;
            DefaultPrintStrategy.marker = i;
        }
    }
}
