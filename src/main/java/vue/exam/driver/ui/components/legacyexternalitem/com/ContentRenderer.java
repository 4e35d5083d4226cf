package vue.exam.driver.ui.components.legacyexternalitem.com;

import java.awt.Dimension;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * What an external item is started with, read from its content: its id (the content name), its
 * label ({@link AttributeKey#LABEL}), its start flags ({@link AttributeKey#NUMBER}) and its size
 * ({@link AttributeKey#WIDTH} and {@link AttributeKey#HEIGHT}, or the size set).
 */
public class ContentRenderer {

    private ContentNode content;
    private Dimension size = new Dimension();

    /**
     * @param node the content of the item
     */
    public void setContent(ContentNode node) {
        this.content = node;
        Object width = node == null ? null : node.getAttribute(AttributeKey.WIDTH);
        Object height = node == null ? null : node.getAttribute(AttributeKey.HEIGHT);
        if (width instanceof Number && height instanceof Number) {
            this.size = new Dimension(((Number) width).intValue(), ((Number) height).intValue());
        }
    }

    public void setSize(Dimension size) {
        this.size = size == null ? new Dimension() : new Dimension(size);
    }

    public Dimension getSize() {
        return new Dimension(size);
    }

    /**
     * @return the id of the item, <code>null</code> without content
     */
    public String getItemId() {
        return content == null ? null : content.getContentName();
    }

    /**
     * @return the label of the item, its id when it has none
     */
    public String getLabel() {
        Object label = content == null ? null : content.getAttribute(AttributeKey.LABEL);
        return label == null ? getItemId() : label.toString();
    }

    /**
     * @return the start flags of the item, 0 when it has none
     */
    public int getFlags() {
        Object flags = content == null ? null : content.getAttribute(AttributeKey.NUMBER);
        return flags instanceof Number ? ((Number) flags).intValue() : 0;
    }
}
