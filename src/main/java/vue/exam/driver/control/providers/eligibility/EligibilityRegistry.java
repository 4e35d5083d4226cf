/*
 * Contract for the tree of eligibility nodes built over exam content. It covers: lookup of nodes
 * by content key, name or GUID; binding and attaching nodes for provider contexts; and exclusion
 * records kept both by name and by revision GUID. `EligibilityRegistryImpl` is the implementation
 * in this package.
 */
package vue.exam.driver.control.providers.eligibility;

import java.util.Map;
import java.util.UUID;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;

public interface EligibilityRegistry extends EligibilityTree
{
	/**
	 * In the implementation, a provider context can be bound only once, and the node must already
	 * exist for the content key.
	 */
	EligibilityNode bind(ProviderContext context, ContentNode node);

	/**
	 * Appends the node under the node whose name matches the provider's name.
	 */
	EligibilityNode attach(ProviderContext context, ContentNode node);

	ContentNode resolveReference(ContentNode node);

	void applyExclusions(ContentKey contentKey, ProviderContext context);

	EligibilityNode findNode(String name, EligibilityNode from);

	EligibilityNode getNode(ContentKey key);

	Map<String, String> getExclusions();

	UUID getRevisionGuid(ContentNode node);

	ContentKey[] getItemKeys(ContentKey contentKey);

	ContentKey[] getReferencedItemKeys(ContentNode parentNode, ContentNode parentReference);

	EligibilityNode findNodeByKey(ContentKey key);

	EligibilityNode getRoot();

	/**
	 * True when either the node's upper-cased revision GUID or its content name has been recorded.
	 */
	boolean isExcluded(ContentNode node);

	boolean isExposureControlled(ContentNode node);

	boolean isBound(ProviderContext context);

	void detachChild(ContentNode parentNode, ContentNode childNode);

	void addExclusion(String name, String guid, Exclusion exclusion);

	void registerExclusion(EligibilityNode node);

	void excludeNode(ContentNode node);

	EligibilityState findExclusion(String name, String guid);
}
