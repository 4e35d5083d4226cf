package vue.exam.driver.ui.components;

import java.util.Arrays;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

/**
 * Finding component responsible for a page block.
 */
final class PageBlockFinder implements Visitor<ContentNode> {

	/**
	 * Index of tested page.
	 */
	private final int pageIndex;

	/**
	 * Found responsible component.
	 */
	private ContentNode found;

	/**
	 * Instantiates a new page block finder.
	 *
	 * @param particularPageIndex index of tested page
	 */
	PageBlockFinder(final int particularPageIndex) {
		super();
		pageIndex = particularPageIndex;
	}

	@Override
	public boolean enter(final ContentNode visited) {
		if (found != null) {
			return false;
		}
		if (NodeType.BLOCK.equals(visited.getContentType())) {
			final Integer[] pages =
					(Integer[]) visited.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
			if ((pages != null) && (Arrays.asList(pages).indexOf(pageIndex) >= 0)) {
				found = visited;
			}
		}
		return true;
	}

	@Override
	public boolean leave(final ContentNode visited) {
		return found == null;
	}

	/**
	 * @return the block found for the page component, or <code>null</code>
	 */
	ContentNode getPageNode() {
		return found;
	}
}
