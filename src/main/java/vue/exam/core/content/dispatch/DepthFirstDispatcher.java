package vue.exam.core.content.dispatch;

import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Delivers a visitor to a content node and then, depth first, to its children. A visitor that answers
 * <code>false</code> on entering a node skips its children; one that answers <code>false</code> on
 * leaving a node ends the traversal.
 */
public final class DepthFirstDispatcher implements Dispatcher<ContentNode, Visitor<ContentNode>> {

	@Override
	public boolean dispatch(ContentNode node, Visitor<ContentNode> visitor) {
		if (visitor.enter(node)) {
			for (ContentNode child : node.getChildren()) {
				if (!dispatch(child, visitor)) {
					return false;
				}
			}
		}
		return visitor.leave(node);
	}
}
