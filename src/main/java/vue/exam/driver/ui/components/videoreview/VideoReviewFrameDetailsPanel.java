/*
 * Left-aligned panel with a single label showing the ChapterTimeline's formatted text for a given
 * frame, coloured from the look-and-feel background and foreground. The text comes from
 * formatTemplate using the format string given at construction.
 */
package vue.exam.driver.ui.components.videoreview;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import vue.exam.driver.ui.controller.LookAndFeelController;

class VideoReviewFrameDetailsPanel extends JPanel {

    static final long serialVersionUID = 6771456950975754060L;

    private final JLabel description = new JLabel(" ");

    private final String format;

    private final ChapterTimeline model;


    public VideoReviewFrameDetailsPanel(ChapterTimeline model, String format, LookAndFeelController lookAndFeelController) {
        this.model = model;
        this.format = format;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(description);

        setBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
        description.setForeground(lookAndFeelController.getForegroundColor());
    }


    public void updateCurrentFrame(int startFrame) {
        String frameDetails = model.formatTemplate(startFrame, format);
        // A null or empty result becomes a single space, the same text the label starts with, so
        // the label keeps one line of height instead of collapsing when there is nothing to show.
        if (frameDetails == null || frameDetails.length() == 0) {
            frameDetails = " ";
        }
        description.setText(frameDetails);

        // force immediate redraw
        description.paintImmediately(getBounds());
    }


}
