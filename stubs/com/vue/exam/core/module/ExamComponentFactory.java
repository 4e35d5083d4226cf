/* Stand-in for the vendor's com.vue.exam.core.module.ExamComponentFactory: makes the runtime object of
 * an exam (plug-in) component from its content node. */
package com.vue.exam.core.module;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;

public interface ExamComponentFactory<T> {

	/**
	 * Makes the component that the node describes, for a screen of the resolution and the view mode.
	 */
	T make(ContentNode node, int dpi, ViewMode viewMode);
}
