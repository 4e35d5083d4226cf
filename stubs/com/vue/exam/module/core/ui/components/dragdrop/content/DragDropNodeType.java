/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.dragdrop.content.DragDropNodeType: the node types of drag and drop content. */
package com.vue.exam.module.core.ui.components.dragdrop.content;

/** Node types of drag and drop content. */
public enum DragDropNodeType {
    CANVAS
}
