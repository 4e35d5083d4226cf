package vue.exam.driver.ui.frame.component;

import javax.swing.AbstractButton;

/**
 * Shows the item ordinal text on the label's button, on the event dispatch thread. A collapsed
 * label shows no text; the button is hidden while there is nothing to show.
 */
final class ItemOrdinalLabelUpdater implements Runnable {

    private final AbstractButton button;

    private final boolean expanded;

    private final String text;

    ItemOrdinalLabelUpdater(final AbstractButton button, final boolean expanded, final String text,
            final ComponentMarker marker) {
        this.button = button;
        this.expanded = expanded;
        this.text = text;
    }

    @Override
    public void run() {
        button.setText(expanded ? text : "");
        button.setToolTipText(expanded ? null : text);
        button.setVisible(text.length() != 0);
        button.revalidate();
        button.repaint();
    }
}
