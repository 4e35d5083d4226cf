package vue.exam.driver.control.providers.eligibility;

import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * Determines the eligibility of the content nodes of an exam from the exclusions recorded as items
 * are selected and presented.
 *
 * @see EligibilityResolver
 */
public interface EligibilityEvaluator
{
	/**
	 * Records the exclusions and removals of a content mask; called once, first.
	 */
	void initialize(ContentMask mask);

	/**
	 * @return true once {@link #initialize(ContentMask)} was called
	 */
	boolean isInitialized();

	/**
	 * Hook called when a node is presented: records the exposure of an exposure-controlled item.
	 */
	void present(ContentNode node, ProviderContext context);

	/**
	 * Hook called when a node is selected: records it as selected and applies its exclusions.
	 */
	void select(ContentNode node, ProviderContext context);

	/**
	 * Applies the exclusions of a node (its enemies) to the context.
	 */
	void applyToNode(ContentNode node, ProviderContext context);

	/**
	 * @return the eligibility of the node
	 */
	Eligibility getEligibility(ContentNode node);

	/**
	 * @param node a container
	 * @param eligibility a level
	 * @return the children of the container whose level ranks below the given one
	 */
	List<ContentNode> getChildrenBelowRank(ContentNode node, Eligibility eligibility);

	/**
	 * @return the names (or GUIDs) of the exposed and selected nodes, with their sources
	 */
	Map<String, String> getSelections();

	/**
	 * Binds a context to its node (a part whose selection is under way).
	 */
	void includeProvider(ProviderContext context, ContentNode node);

	/**
	 * Attaches a node created at run time below the context.
	 */
	void excludeProvider(ProviderContext context, ContentNode node);
}
