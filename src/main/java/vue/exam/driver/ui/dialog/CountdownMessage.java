/*
 * Holds a message text and a countdown, and renders the text with the symbol replaced by the
 * remaining count.
 */
package vue.exam.driver.ui.dialog;

final class CountdownMessage {
    final String text;
    final String countdownSymbol;
    final int startCount;
    int remaining;
    final StatusDialog dialog;

    CountdownMessage(StatusDialog dialog, String text, String symbol, int countdown) {
        this.dialog = dialog;
        this.text = text;
        this.countdownSymbol = symbol;
        startCount = countdown;
        remaining = startCount;
    }

    boolean hasRemaining() {
        // Decrements first: with a start of 3, calls return true, true, then false at 0.
        remaining--;
        return remaining > 0;
    }

    String formatText() {
        return countdownSymbol == null ? text
            : text.replace(countdownSymbol, Integer.toString(remaining));
    }
}
