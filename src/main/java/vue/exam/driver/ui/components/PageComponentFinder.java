package vue.exam.driver.ui.components;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

/**
 * Finding components in a page.
 */
final class PageComponentFinder implements Visitor<ContentNode> {

	/**
	 * Found components in a page.
	 */
	private ContentNode[] components;

	/**
	 * Instantiates a new page component finder.
	 */
	PageComponentFinder() {
		super();
	}

	@Override
	public boolean enter(final ContentNode visited) {
		if (NodeType.PAGE.equals(visited.getType())) {
			components = (ContentNode[]) visited.getAttribute(AttributeKey.PAGE_COMPONENTS);
			return false;
		}
		return true;
	}

	@Override
	public boolean leave(final ContentNode visited) {
		return !NodeType.PAGE.equals(visited.getType());
	}

	/**
	 * @return the components of the page found, or <code>null</code>
	 */
	ContentNode[] getComponents() {
		return components;
	}
}
