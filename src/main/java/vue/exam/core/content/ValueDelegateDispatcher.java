package vue.exam.core.content;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Delivers a visitor to a content node and then to the nodes that hold it, up the parent chain: a node
 * held in an attribute (a page component, for instance) has the holding node as its parent.
 */
public final class ValueDelegateDispatcher implements Dispatcher<ContentNode, Visitor<ContentNode>> {

	@Override
	public boolean dispatch(ContentNode node, Visitor<ContentNode> visitor) {
		if (visitor.enter(node)) {
			ContentNode parent = node.getParent();
			if (parent != null && !dispatch(parent, visitor)) {
				return false;
			}
		}
		return visitor.leave(node);
	}
}
