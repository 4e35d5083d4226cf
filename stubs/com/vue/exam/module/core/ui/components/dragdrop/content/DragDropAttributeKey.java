/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.content.DragDropAttributeKey: the attribute keys of drag and drop content. */
package com.vue.exam.module.core.ui.components.dragdrop.content;

/** Attribute keys of drag and drop content nodes. */
public enum DragDropAttributeKey {
    /** java.awt.Color filling the canvas. */
    BACKGROUND_COLOR
}
