package vue.exam.driver.control.providers.eligibility.filter;

import vue.exam.core.content.ContentNode;

/**
 * A content node that passed a content filter.
 *
 * @see RankedCandidate
 */
public interface FilteredEntry
{
	/**
	 * @return the content node
	 */
	ContentNode getNode();
}
