/*
 * Immutable record of a display state code, a visibility flag and a text, all fixed at
 * construction; FlashItemView hands one out through getDisplayStatus.
 */
package vue.exam.driver.ui.components.legacyexternalitem.display;

public final class DisplayStatus {

    private final String text;
    private final int state;
    private final boolean visible;

    public DisplayStatus(int state, boolean visible, String text) {
        this.visible = visible;
        this.text = text;
        this.state = state;
    }

    public int getDisplayState() {
        return this.state;
    }

    public String getText() {
        return this.text;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public String toString() {
        // Joins state, visibility and text in that order; a null text shows up as "null" through
        // string concatenation.
        return "" + this.state + "" + this.visible + "" + this.text + "";
    }
}
