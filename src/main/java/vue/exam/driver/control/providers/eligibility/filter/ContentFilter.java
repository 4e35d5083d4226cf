package vue.exam.driver.control.providers.eligibility.filter;

import java.util.List;
import java.util.Map;
import java.util.Random;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.eligibility.Eligibility;

/**
 * Contract for filtering and ranking nodes based on their eligibility.
 * Provides methods to register/unregister, distribute, and evaluate candidates.
 */
public interface ContentFilter extends ControlProvider
{

	/**
	 * Registers a node for eligibility tracking.
	 *
	 * @param node the node to register
	 */
	void register(ContentNode node);

	/**
	 * Unregisters a node from eligibility tracking.
	 *
	 * @param node the node to unregister
	 */
	void unregister(ContentNode node);

	/**
	 * Returns all nodes under {@code base} that match {@code criteria}.
	 *
	 * @param base     the base node to search
	 * @param criteria the eligibility rules
	 * @return list of eligible nodes
	 */
	List<ContentNode> selectEligible(ContentNode base, Eligibility criteria);

	/**
	 * Binds this filter to a specific scope or context.
	 *
	 * @param root  the base node
	 * @param scope the scope context node
	 */
	void bindScope(ContentNode root, ProviderContext scope);

	/**
	 * Returns the eligibility map.
	 *
	 * @return map of eligibility results
	 */
	Map<String, String> getEligibilityMap();

	/**
	 * Selects {@code amount} items under {@code target} at random and detaches them from it.
	 *
	 * @param provider the provider context
	 * @param target   the target content node
	 * @param amount   number of items to select
	 * @param rnd      random source
	 */
	void distribute(ProviderContext provider, ContentNode target
			, int amount, Random rnd);

	/**
	 * Wraps raw nodes into {@link RankedCandidate} instances with rank data.
	 *
	 * @param selected list of raw nodes
	 * @return list of rank-wrapped candidates
	 */
	List<RankedCandidate> wrapCandidates(List<ContentNode> selected);

	/**
	 * Adds a node to the internal model dynamically.
	 *
	 * @param node the node to add
	 */
	void addNode(ContentNode node);

	/**
	 * Removes a node from the internal model dynamically.
	 *
	 * @param node the node to remove
	 */
	void removeNode(ContentNode node);

	/**
	 * Recalculates ranks and eligibility for a list of candidates.
	 *
	 * @param selectedCandidates candidates to refresh
	 * @return updated list with refreshed ranks
	 */
	List<RankedCandidate> refreshRanks(
			List<RankedCandidate> selectedCandidates);

	/**
	 * Hands the filter the responses of the item being shown: the item holding them counts as
	 * presented, so an exposure-controlled item shows in the eligibility map and is not selected again.
	 *
	 * @param responses the responses of the item
	 */
	void setResponses(ResponseModel[] responses);

	String getName();
}
