/* Stand-in for the vendor's com.vue.exam.core.module.ExamComponentDescriptor: identifies the exam
 * (plug-in) component that a content node refers to, by name and compiled version. */
package com.vue.exam.core.module;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

public final class ExamComponentDescriptor {

	private final String name;
	private final String version;

	public ExamComponentDescriptor(String name, String version) {
		this.name = name;
		this.version = version;
	}

	/**
	 * Returns the descriptor of the component the node refers to: the node's content name and its
	 * compiled version attribute.
	 */
	public static ExamComponentDescriptor fromNode(ContentNode node) {
		return new ExamComponentDescriptor(node.getContentName(),
				(String) node.getAttribute(AttributeKey.EXAM_COMPONENT_COMPILED_VERSION));
	}

	@Override
	public String toString() {
		return name + (version != null ? " " + version : "");
	}
}
