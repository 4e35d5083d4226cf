package vue.exam.core.content.transformation;

import vue.exam.core.content.ContentNode;

/**
 * A rule applied to content read for delivery (an item, for instance) before it is shown.
 */
public interface TransformationRule {

	/**
	 * Returns the transformed content: the node itself, changed, or a node in its place.
	 */
	ContentNode apply(ContentNode content);
}
