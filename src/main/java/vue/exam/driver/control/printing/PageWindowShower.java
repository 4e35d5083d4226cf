/*
 * Prepares one ExamPage for printing and shows it in its own BlankWindow so Swing lays out its
 * view at printable width. run() stacks a strut of the imageable width and the page's view in a
 * vertical Box, wraps them in a scroll pane with no scroll bars, and puts the pane in a window
 * sized from the strategy's page format. It then centres and shows the window, applies the print
 * Graphics and the strategy's component orientation, and re-validates the view. The window is
 * stored at printWindows[index] so that PrintWindowsFinisher can later hide and dispose it.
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
import vue.exam.driver.ui.components.ExamPage;

class PageWindowShower implements Runnable {
    final ExamPage page;
    final JWindow[] printWindows;
    final int index;
    final Graphics printGraphics;
    final DefaultPrintStrategy strategy;

    PageWindowShower(DefaultPrintStrategy strategy, ExamPage page, JWindow[] printWindows, int index, Graphics printGraphics) {
        this.strategy = strategy;
        this.page = page;
        this.printWindows = printWindows;
        this.index = index;
        this.printGraphics = printGraphics;
    }

    @Override
    public void run() {
        int i = DefaultPrintStrategy.marker;
        // prepareForPrinting runs before the view component is fetched and added, so whatever it
        // sets up is in place for the layout below.
        this.page.prepareForPrinting();
        Box box = new Box(1);
        // Box(1) stacks along BoxLayout.Y_AXIS. The strut has zero height but the imageable width,
        // so the box is at least as wide as the printable area, for example 468 for a 468.0-point
        // imageable width.
        box.add(Box.createHorizontalStrut((int) this.strategy.pageFormat.getImageableWidth()));
        box.add(this.page.getViewComponent());
        JScrollPane jScrollPane = new JScrollPane(box);
        jScrollPane.setHorizontalScrollBarPolicy(31);
        jScrollPane.setVerticalScrollBarPolicy(21);
        JWindow blankWindow = new DefaultPrintStrategy.BlankWindow((int) this.strategy.pageFormat.getImageableWidth(), (int) this.strategy.pageHeight, this.strategy.background);
        // Each page writes its own slot, so several showers can share one array as long as their
        // indexes differ.
        this.printWindows[this.index] = blankWindow;
        blankWindow.getContentPane().setLayout(new GridBagLayout());
        blankWindow.getContentPane().add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        blankWindow.pack();
        blankWindow.setLocation(new Point((screenSize.width - blankWindow.getWidth()) / 2, (screenSize.height - blankWindow.getHeight()) / 2));
        DefaultPrintStrategy.applyGraphics(this.strategy, blankWindow, this.printGraphics);
        blankWindow.setVisible(true);
        // Orientation is applied after the window is shown but before the view is validated, so
        // the layout pass below uses it.
        blankWindow.applyComponentOrientation(this.strategy.orientation);
        this.page.getViewComponent().setVisible(true);
        this.page.getViewComponent().invalidate();
        this.page.getViewComponent().validate();
        if (i != 0) {
            Event.counter++;
        }
    }
}
