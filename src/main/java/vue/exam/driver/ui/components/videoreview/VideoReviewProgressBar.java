/*
 * Draws a horizontal frame timeline for video review: a strip of segment rectangles scaled to the
 * timeline's total frame count, with a bubble above it showing a frame number and a small triangle
 * pointing at that frame's position. Both inner panels read the same ChapterTimeline; the strip
 * asks the player for its current frame whenever it paints, while the bubble shows the frame last
 * given to setStartFrame or updateCurrentFrame. Hovering over the strip shows a tooltip with the
 * formatted text for the frame under the mouse.
 */
package vue.exam.driver.ui.components.videoreview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class VideoReviewProgressBar extends JPanel {

    private static final Color FRAME_HIGHLIGHT_COLOR = Color.GREEN;

    private static final Color FRAME_NORMAL_COLOR;

    private static final Color NO_PLAY_COLOR;

    /**
     * Used both as the strip's left and right inset and as the bubble's horizontal offset, so a
     * frame maps to the same x in both panels.
     */
    private static final int BUBBLE_MARGIN = 16;

    static final long serialVersionUID = 4607678941224304922L;
    static
    {
        FRAME_NORMAL_COLOR = Color.decode(decode("\010vmk\022\033v")); // "#008000"
        NO_PLAY_COLOR = Color.decode(decode("\010~mk\022\023v")); // "#808080"
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The XOR key is picked by character position modulo 5, so the five keys repeat every
            // five characters.
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final ChapterTimeline model;

    private final FrameGraph frameGraph;

    private final FrameBubblePanel bubblePanel;


    /**
     * The bubble's bold font is derived from this bar's font at construction and does not follow
     * later font changes.
     */
    public VideoReviewProgressBar(ChapterTimeline model, String viewFrameTemplate, LookAndFeelController lookAndFeelController) {
        this.model = model;
        setOpaque(false);
        setBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));

        frameGraph = new FrameGraph(model, viewFrameTemplate);
        bubblePanel = new FrameBubblePanel(model, getFont());
        setUpPanel();
    }

    /**
     * Only stores the frame; the bubble shows it on its next paint.
     */
    public void setStartFrame(int startFrame) {
        bubblePanel.setCurrentFrame(startFrame);
    }


    private void setUpPanel() {
        setLayout(new GridBagLayout());
        // The bubble row takes all extra vertical space (weighty 1, fill BOTH).
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        add(bubblePanel, gbc);

        // The strip row keeps its preferred height and only stretches horizontally, inset by
        // BUBBLE_MARGIN on each side to line up with the bubble's coordinate system.
        gbc = new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, BUBBLE_MARGIN, 0, BUBBLE_MARGIN), 0, 0);
        add(frameGraph, gbc);

    }


    /**
     * Redraws every segment straight onto the strip's current graphics, then paints the bubble
     * synchronously instead of waiting for a queued repaint.
     */
    public void updateCurrentFrame(int currentFrame) {
        int flag = ChapterTimeline.skipFlag;
        for (Segment segment : model.getSegments()) {
            // The highlighted segment is chosen from the player's frame, not from the currentFrame
            // argument.
            frameGraph.paintMilestone(segment, frameGraph.getGraphics(), segment.contains(model.getPlayer().getCurrentFrame()));
            if (flag != 0) {
                return;
            }
            if (flag != 0) {
                break;
            }
        }
        bubblePanel.setCurrentFrame(currentFrame);
        bubblePanel.paintImmediately(0, 0, bubblePanel.getWidth(), bubblePanel.getHeight());
    }

    private static final class FrameBubblePanel extends JPanel {

        private static final int BUBBLE_H_MARGIN = 2;

        private static final int BUBBLE_V_MARGIN = 3;

        private static final int MARKER_HEIGHT = 6;

        static final long serialVersionUID = 1337960632320041329L;

        private final ChapterTimeline model;

        private final int panelHeight;

        private final Font bubbleFont;

        private int currentFrame;


        private FrameBubblePanel(ChapterTimeline model, Font font) {
            this.model = model;
            bubbleFont = font.deriveFont(Font.BOLD);
            setOpaque(false);

            FontMetrics textMetrics = getFontMetrics(font);
            Rectangle2D rect2D = textMetrics.getStringBounds(String.valueOf(model.getTotalFrames()), getGraphics());
            // Height fits one line of text plus top and bottom margins plus the marker, e.g. 16 px
            // text gives 16 + 3*2 + 6 = 28.
            panelHeight = (int)rect2D.getHeight() + BUBBLE_V_MARGIN * 2 + MARKER_HEIGHT;

            // The width of 100 is only a minimum; the GridBag fill widens the panel.
            Dimension size = new Dimension(100, panelHeight);

            setMinimumSize(size);
            setPreferredSize(size);
        }

        @Override
        public void paintComponent(Graphics g) {
            int flag = ChapterTimeline.skipFlag;
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D)g.create();

            Segment segment = model.findSegmentAt(currentFrame);
            // A chapter segment gives a filled FRAME_NORMAL_COLOR bubble with white text and
            // border; otherwise the bubble is white with NO_PLAY_COLOR text and border.
            boolean chapter = segment != null && segment.getChapterMark() != null;
            Color bubbleBGColor = chapter ? FRAME_NORMAL_COLOR : Color.WHITE;
            Color bubbleFGColor = chapter ? Color.WHITE : NO_PLAY_COLOR;
            Color borderColor = chapter ? Color.WHITE : NO_PLAY_COLOR;
            // Matches the strip's width, which is inset by BUBBLE_MARGIN on both sides.
            int graphWidth = getSize().width - BUBBLE_MARGIN * 2;
            FontMetrics metrics = getFontMetrics(getFont());

            // The bubble is sized for the total-frames number, so it keeps one size whatever frame
            // is shown.
            Rectangle2D rect2D = metrics.getStringBounds(String.valueOf(model.getTotalFrames()), g);
            // Inside a segment the position moves back half a frame to the middle of that frame's
            // slot, matching how chapter rectangles are widened by half a frame.
            float x = model.findSegmentAt(currentFrame) == null ? currentFrame : (float)(2 * currentFrame - 1) / 2;
            // E.g. width 400, total 200, frame 50 in a segment: graphWidth 368, x 49.5, centre 16
            // + round(49.5*368/200) = 16 + 91 = 107.
            int bubbleCenter = (int) BUBBLE_MARGIN + Math.round((x * graphWidth) / model.getTotalFrames());
            // Painting goes into an offscreen image cleared with the background colour, which is
            // then copied to the screen in one call.
            BufferedImage img =
                    getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight());
            Graphics2D imgG2d = (Graphics2D) img.getGraphics();
            imgG2d.setColor(getBackground());
            imgG2d.fillRect(0, 0, img.getWidth(), img.getHeight());

            double bubbleLeft = bubbleCenter - BUBBLE_H_MARGIN - rect2D.getWidth() / 2;
            Shape bubble = new RoundRectangle2D.Double(
                    bubbleLeft,
                    0, rect2D.getWidth() + BUBBLE_H_MARGIN * 2, rect2D.getHeight() + BUBBLE_V_MARGIN * 2, 15, 15);
            imgG2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            imgG2d.setColor(bubbleBGColor);
            imgG2d.fill(bubble);
            imgG2d.setColor(borderColor);
            imgG2d.draw(bubble);

            imgG2d.setColor(bubbleFGColor);
            imgG2d.setFont(bubbleFont);
            // The frame number is centred on bubbleCenter using its own width, not the bubble's.
            int startLeft = bubbleCenter - (int) metrics.getStringBounds(String.valueOf(currentFrame), g).getWidth() / 2;
            imgG2d.drawString(String.valueOf(currentFrame), startLeft, metrics.getAscent() + BUBBLE_V_MARGIN);

            // draw marker
            Polygon marker = new Polygon();
            // Triangle 8 px wide with its point at the bottom edge, under the bubble centre.
            marker.addPoint(bubbleCenter, getHeight());
            marker.addPoint(bubbleCenter - 4, getHeight() -  MARKER_HEIGHT + 1);
            marker.addPoint(bubbleCenter + 4, getHeight() - MARKER_HEIGHT + 1);
            imgG2d.setColor(Color.WHITE);
            imgG2d.fill(marker);

            g2d.drawImage(img, 0, 0, null);
            g2d.dispose();
            imgG2d.dispose();

            if (flag != 0) {
                Event.flowCounter++;
            }
        }

        public void setCurrentFrame(int currentFrame) {
            this.currentFrame = currentFrame;
        }
    }


    /**
     * Thin white strip drawing one rectangle per segment and showing a tooltip for the frame under
     * the mouse.
     */
    private static final class FrameGraph extends JPanel implements MouseMotionListener {

        static final long serialVersionUID = -5763744490507150407L;

        private static final int GRAPH_HEIGHT = 18;

        private final ChapterTimeline model;

        private final String format;


        private FrameGraph(ChapterTimeline model, String formatString) {
            this.model = model;
            this.format = formatString;
            setOpaque(true);
            setBackground(Color.WHITE);

            Dimension size = new Dimension(100, GRAPH_HEIGHT);
            setMinimumSize(size);
            setPreferredSize(size);

            addMouseMotionListener(this);
        }

        @Override
        public void paintComponent(Graphics graphics) {
            int flag = ChapterTimeline.skipFlag;
            super.paintComponent(graphics);
            Graphics2D g2d = (Graphics2D) graphics.create();
            // Reads the player's frame at paint time so the highlight follows playback.
            int currentFrame = model.getPlayer().getCurrentFrame();

            for (Segment segment : model.getSegments()) {
                paintMilestone(segment, g2d, segment.contains(currentFrame));
                if (flag != 0) {
                    return;
                }
                if (flag != 0) {
                    break;
                }
            }
            g2d.dispose();
        }

        /**
         * Fills then outlines in white one segment rectangle; segments without a chapter mark span
         * start to end, while chapter segments are widened by half a frame on each side.
         */
        public void paintMilestone(Segment segment, Graphics graphics, boolean currentMilestone) {
            Graphics2D g2d = (Graphics2D)graphics;
            int start = segment.getStartFrame();
            int end = segment.getEndFrame();
            // E.g. chapter start 10, end 20, total 100, width 300: x1 = 300*9.5/100 = 28.5, x2 =
            // 300*20.5/100 = 61.5.
            float x1 = segment.getChapterMark() == null ? getScaledX(start) : getScaledX((float) (start + start - 1) / 2);
            float x2 = segment.getChapterMark() == null ? getScaledX(end) : getScaledX((float) (end + end + 1) / 2);
            // Height is one less than the panel so the bottom of the white outline stays inside
            // the visible area.
            Shape chapterRect = new Rectangle2D.Float(x1, 0, x2 - x1, getHeight() - 1);
            // Segments without a chapter mark use NO_PLAY_COLOR; chapter segments are green when
            // they hold the player's current frame, FRAME_NORMAL_COLOR otherwise.
            Color chapterColour = segment.getChapterMark() == null ? NO_PLAY_COLOR: (currentMilestone ? FRAME_HIGHLIGHT_COLOR : FRAME_NORMAL_COLOR);
            graphics.setColor(chapterColour);
            g2d.fill(chapterRect);
            graphics.setColor(Color.WHITE);
            g2d.draw(chapterRect);
        }

        /**
         * Linear map from frame to pixel across the full strip width.
         */
        private float getScaledX(float frame) {
            return getSize().width * frame / model.getTotalFrames();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // Not used
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            int flag = ChapterTimeline.skipFlag;
            // Inverse of getScaledX, truncated: width 300, total 100, x 150 gives frame 50.
            int frame = (int) ((float) e.getX() / getWidth() * model.getTotalFrames());
            for (Segment segment : model.getSegments()) {
                if (flag != 0) {
                    return;
                }
                if (segment.contains(frame)) {
                    // The first segment that contains the frame supplies the tooltip.
                    setToolTipText(model.formatTemplate(frame, format));
                    return;
                }
                if (flag != 0) {
                    break;
                }
            }
            // No containing segment clears the tooltip.
            setToolTipText(null);
        }
    }

}
