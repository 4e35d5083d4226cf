package vue.exam.driver.ui.frame.component;

import java.awt.Color;

import javax.swing.AbstractButton;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows the time remaining text on the label's button. Once the time has run out the text is
 * shown in the highlight colour of the look and feel.
 */
final class TimeRemainingUpdateTask implements Runnable {

    private final AbstractButton button;

    private final long timeRemaining;

    private final String text;

    private final LookAndFeelController lookAndFeelController;

    TimeRemainingUpdateTask(final AbstractButton button, final Long timeRemaining, final String text,
            final LookAndFeelController lookAndFeelController, final ComponentMarker marker) {
        this.button = button;
        this.timeRemaining = timeRemaining == null ? 0L : timeRemaining.longValue();
        this.text = text;
        this.lookAndFeelController = lookAndFeelController;
    }

    @Override
    public void run() {
        final Color foreground = lookAndFeelController.getColor(timeRemaining <= 0
                ? LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND
                : LookAndFeelController.ColorCategory.FOREGROUND);
        if (foreground != null) {
            button.setForeground(foreground);
            button.setBackground(lookAndFeelController.getBackgroundColor());
        }
        button.setText(text);
        button.setVisible(true);
        button.revalidate();
        button.repaint();
    }
}
