package vue.exam.driver.control.providers.eligibility.filter;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.RankComputer;
import vue.exam.driver.control.providers.ContentSelector;
import vue.exam.driver.control.providers.eligibility.EligibilityEvaluator;
import vue.exam.driver.control.providers.eligibility.EligibilityRegistry;

/**
 * A content filter implementation that delegates all operations to the root-level filter
 * found by traversing up the provider context tree.
 */
public final class BranchContentFilter extends BaseContentFilter
{
	/**
	 * Constructs a branch filter delegating to the root {@link BaseContentFilter}.
	 *
	 * @param selector selection strategy
	 */
	public BranchContentFilter(ContentSelector selector) {
		super(selector);
	}

	/**
	 * Delegates to root filter instead.
	 *
	 * @param registry eligibility registry (ignored)
	 * @param scope provider scope (ignored)
	 * @return rank adjustment computer from root filter
	 */
	@Override
	protected RankComputer createRankComputer(EligibilityRegistry registry, ProviderContext scope) {
		return resolveFilter().getRankComputer();
	}

	/**
	 * Delegates to root filter instead.
	 *
	 * @param root node (ignored)
	 * @return eligibility registry from root filter
	 */
	@Override
	protected EligibilityRegistry createRecord(final ContentNode root) {
		return resolveFilter().getRecord();
	}

	/**
	 * Delegates to root filter instead.
	 *
	 * @param registry eligibility context (ignored)
	 * @return evaluator from root filter
	 */
	@Override
	protected EligibilityEvaluator createEvaluator(final EligibilityRegistry registry) {
		return resolveFilter().getEvaluator();
	}

	/**
	 * Resolves the filter registered in the topmost provider context.
	 *
	 * @return root filter instance
	 */
	private BaseContentFilter resolveFilter() {
		return (BaseContentFilter) findRootScope().getProvider(getProviderClass());
	}
}
