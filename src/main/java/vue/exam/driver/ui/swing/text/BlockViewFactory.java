package vue.exam.driver.ui.swing.text;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A factory that wraps the root block view in a {@link ScaledBlockView}.
 */
final class BlockViewFactory extends HTMLEditorKit.HTMLFactory {
    @Override
    public View create(Element elem) {
        View blockView = super.create(elem);
        if (blockView instanceof BlockView && elem.getParentElement() == null) {
            return new ScaledBlockView(elem, View.Y_AXIS);
        }
        return blockView;
    }
}
