/*
 * Holds the pages and optional size of a message, then show() builds a non-modal dialog over the
 * context's frame on the event dispatch thread. setContent must be called before show, or show
 * throws IllegalStateException. One page is shown as it is, while two or more become tabs titled
 * by each tab's title. Fields are read and written under the instance lock, and show copies them
 * before queueing the build.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import vue.exam.driver.ui.generation.templating.model.DialogFactories;
import vue.exam.driver.ui.generation.templating.model.ModelData;

/**
 * A message over the delivery frame (the warning of a duration event): its pages, a tab each when there are
 * several, and a Close button; the candidate's time runs on while it is shown.
 */
public class TabbedMessageDialog extends DialogFactories<Tab[]> {

    private final DialogContext dialogContext;

    private final ModelData model = new ModelData();

    private Tab[] tabs;

    private Dimension size;

    /**
     * @param dialogContext the dialogs of the delivery: the frame the message shows over
     */
    public TabbedMessageDialog(final DialogContext dialogContext) {
        Validator.notNull("dialogContext", dialogContext);
        this.dialogContext = dialogContext;
    }

    @Override
    public ModelData getModel() {
        return model;
    }

    @Override
    public synchronized void setContent(final Tab[] content) {
        Validator.notEmpty("content", content);
        // The clone keeps later changes to the caller's array out of the pages that are shown.
        this.tabs = content.clone();
    }

    @Override
    public synchronized void setSize(final Dimension size) {
        // The size is copied; null means the dialog is packed to its preferred size instead.
        this.size = size == null ? null : new Dimension(size);
    }

    /**
     * Shows the message, on the event thread.
     */
    @Override
    public synchronized void show() {
        if (tabs == null) {
            throw new IllegalStateException("The message has no pages");
        }
        // The Runnable runs later on the event thread, outside the lock, so it builds from these
        // copies; a setContent or setSize call after show does not change an already queued
        // dialog.
        final Tab[] pages = tabs.clone();
        final Dimension dimension = size;
        final String title = model.getTitle();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final JFrame frame = dialogContext.getFrame();
                // False makes the dialog non-modal, so nothing blocks while it is open; a null
                // title becomes empty.
                final JDialog dialog = new JDialog(frame, title == null ? "" : title, false);
                JComponent content = pages[0];
                // With one page, pages[0] goes straight into the dialog with no tab strip; with
                // three pages, the dialog shows three tabs.
                if (pages.length > 1) {
                    final JTabbedPane tabbedPane = new JTabbedPane();
                    for (final Tab tab : pages) {
                        tabbedPane.addTab(tab.getTitle(), tab);
                    }
                    content = tabbedPane;
                }
                final JButton close = new JButton("Close");
                close.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // Each show builds a new dialog, so disposing this one releases it for
                        // good.
                        dialog.dispose();
                    }
                });
                final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
                buttons.add(close);
                dialog.getContentPane().add(content, BorderLayout.CENTER);
                dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
                if (dimension != null) {
                    dialog.setSize(dimension);
                } else {
                    dialog.pack();
                }
                // A null frame centres the dialog on the screen.
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
            }
        });
    }
}
