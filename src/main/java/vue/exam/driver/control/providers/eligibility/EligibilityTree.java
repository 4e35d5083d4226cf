package vue.exam.driver.control.providers.eligibility;

import vue.exam.core.content.ContentKey;

/**
 * The hierarchy of eligibility nodes of an exam.
 */
public interface EligibilityTree
{
	/**
	 * @return the node of the exam root
	 */
	EligibilityNode getRoot();

	/**
	 * @param key the key of a content node
	 * @return its eligibility node, or <code>null</code>
	 */
	EligibilityNode findNodeByKey(ContentKey key);
}
