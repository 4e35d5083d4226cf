/*
 * Left-aligned tab positioning that places the tab exactly on the stop.
 */
package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

class LeftTabPosition implements TabPositioner {
    private final TabbedParagraphView paragraphView;

    LeftTabPosition(TabbedParagraphView paragraphView) {
        this.paragraphView = paragraphView;
    }

    @Override
    public float tabPosition(float x, int tabOffset, TabStop tabStop) {
        // Ignores x and the text width, so the result is tab base plus stop position even when
        // that lies left of x.
        return paragraphView.getTabBase() + tabStop.getPosition();
    }
}
