package vue.exam.driver.ui.swing.text;

import javax.swing.text.TabStop;

    // calc the tab position so that the partial span ends at the tab stop.
class RightTabPosition implements TabPositioner {

    private final TabbedParagraphView paragraphView;

    RightTabPosition(TabbedParagraphView paragraphView) {
        this.paragraphView = paragraphView;
    }

    @Override
    public float tabPosition(float x, int tabOffset, TabStop tabStop) {
        char[] chars = new char[]{};
        float partialSpan = paragraphView.getPartialSpan(chars, tabOffset);
        return (paragraphView.getTabBase() + Math.max(x, tabStop.getPosition() - partialSpan));
    }
}
