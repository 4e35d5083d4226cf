package vue.exam.driver.control.providers.eligibility.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ContentSelector;
import vue.exam.driver.control.providers.RankComputer;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.EligibilityEvaluator;
import vue.exam.driver.control.providers.eligibility.EligibilityRegistry;
import vue.exam.driver.control.providers.eligibility.EligibilityRegistryImpl;

/**
 * Abstract runtime implementation of {@link ContentFilter} that delegates domain operations
 * to a concrete {@link EligibilityEvaluator}, {@link EligibilityRegistry}, and
 * {@link RankComputer}, while handling selection, candidate wrapping, and refresh.
 * <p>
 * Responsibilities:
 * - Provide default implementations for distribution, candidate wrapping, refresh, and rank adjustments.
 * - Expose a scope-aware helper for retrieving the root-level context.
 * - Guard data operations behind {@link #ensureStarted()}.
 */
public abstract class BaseContentFilter extends BaseServiceProvider implements ContentFilter
{

	/**
	 * Rank computer used to adjust candidate ranks.
	 */
	private RankComputer rankAdjuster;

	/**
	 * Internal eligibility record.
	 */
	private EligibilityRegistry registry;

	/**
	 * Core evaluator of eligibility for content and metadata.
	 */
	private EligibilityEvaluator evaluator;

	/**
	 * Selector strategy used for random subset selection.
	 */
	private final ContentSelector selector;

	/**
	 * Constructs this filter with a given selection strategy.
	 *
	 * @param selector strategy for random selection of eligible content
	 */
	protected BaseContentFilter(ContentSelector selector)
	{
		super(ContentFilter.class);
		/*
		 * check for null selector.
		 */
		if (selector == null)
		{
			throw new IllegalArgumentException(strings[2]);
		}
		this.selector = selector;
	}

	/**
	 * Creates a rank computer aware of {@link ProviderContext}.
	 *
	 * @param rank  eligibility data store
	 * @param scope the provider context
	 * @return a new RankComputer instance
	 */
	protected abstract RankComputer createRankComputer(EligibilityRegistry rank, ProviderContext scope);

	/**
	 * Creates the {@link EligibilityRegistry} container for the given root node.
	 *
	 * @param nodeStore node used to build eligibility data.
	 * @return a new eligibility data model instance.
	 */
	protected abstract EligibilityRegistry createRecord(final ContentNode nodeStore);

	/**
	 * Creates an {@link EligibilityEvaluator} over the provided data store.
	 *
	 * @param rank data store providing eligibility information.
	 * @return evaluator implementation.
	 */
	protected abstract EligibilityEvaluator createEvaluator(final EligibilityRegistry rank);

	/**
	 * Retrieve list of eligible nodes under {@code base} matching {@code criteria}.
	 *
	 * @param base     root node
	 * @param criteria matching rule
	 * @return list of matching {@link ContentNode}
	 */
	@Override
	public List<ContentNode> selectEligible(ContentNode base, Eligibility criteria)
	{
		ensureStarted();
		return evaluator.getChildrenBelowRank(base, criteria);
	}

	/**
	 * Binds runtime scope for evaluator.
	 *
	 * @param root      root node
	 * @param scopeNode scope context node
	 */
	@Override
	public void bindScope(ContentNode root, ProviderContext scopeNode)
	{
		ensureStarted();
		evaluator.applyToNode(root, scopeNode);
	}

	/**
	 * Returns the evaluator's eligibility map.
	 *
	 * @return map of eligibility results
	 */
	@Override
	public Map<String, String> getEligibilityMap()
	{
		ensureStarted();
		return evaluator.getSelections();
	}

	/**
	 * Registers a node with the evaluator in the current context.
	 *
	 * @param node content leaf node
	 */
	@Override
	public void register(ContentNode node)
	{
		/*
		 * Invoked runtime checks.
		 */
		ensureStarted();
		/*
		 * evaluating content for node
		 */
		evaluator.select(node, getContext());
	}

	/**
	 * Unregisters a node from the evaluator and the rank computer.
	 *
	 * @param node node to remove
	 */
	@Override
	public void unregister(ContentNode node)
	{
		/*
		 * Invoked runtime checks.
		 */
		ensureStarted();
		/*
		 * Unregister this node
		 */
		evaluator.present(node, getContext());
		/*
		 * Revoke rank adjustment from the node.
		 */
		rankAdjuster.exitNode(node);
	}

	/**
	 * Retrieves the internal {@link EligibilityRegistry} instance.
	 *
	 * @return the eligibility data model
	 */
	protected final EligibilityRegistry getRecord()
	{
		/*
		 * Invoke all runtime checks
		 */
		ensureStarted();
		/*
		 * return the current record;
		 */
		return registry;
	}

	/**
	 * Obtain Evaluator this filter is operating for.
	 *
	 * @return The evaluator this filter is operating for.
	 */
	protected final EligibilityEvaluator getEvaluator()
	{
		ensureStarted();
		return evaluator;
	}

	/**
	 * Retrieves the configured rank computer.
	 *
	 * @return the rank computer
	 */
	protected final RankComputer getRankComputer()
	{
		ensureStarted();
		return rankAdjuster;
	}

	/**
	 * Finds the topmost {@link ProviderContext} by ascending through parents until root.
	 *
	 * @return the top-most provider context
	 */
	protected ProviderContext findRootScope()
	{
		ProviderContext currentScope = getContext(), parentScope;

		while ((parentScope = currentScope.getParent()) != null)
		{
			currentScope = parentScope;
			if (RankedCandidate.debugMode)
			{
				return currentScope.getParent();
			}
		}

		return currentScope;
	}

	/**
	 * Provides unique name for this filter based on its class.
	 *
	 * @return class name string
	 */
	@Override
	public String getName()
	{
		return getClass().getName();
	}

	/**
	 * Initializes registry, evaluator, and rank adjuster upon start.
	 */
	@Override
	protected void onStart()
	{
		registry = createRecord(getContext().getContentNode());
		evaluator = createEvaluator(registry);
		rankAdjuster = createRankComputer(registry, getContext());
	}

	/**
	 * Selects candidates under the target node, detaches them from it and passes them to the registry.
	 *
	 * @param providerScope scope context of provider
	 * @param targetNode    node holding the candidates
	 * @param amount        number of items to select
	 * @param randomGen     random generator for selection
	 */
	@Override
	public final void distribute(ProviderContext providerScope, ContentNode targetNode
			, int amount, Random randomGen)
	{
		/*
		 * Select content randomly on top of selection rules.
		 */
		for (ContentNode subNode : selector.selectRandomNodes(providerScope, targetNode, amount, this, randomGen))
		{
			subNode = targetNode.removeChild(targetNode.indexOfChild(subNode));

			registry.detachChild(targetNode, subNode);

			if (RankedCandidate.debugMode)
			{
				break;
			}
		}
	}

	/**
	 * Wraps raw nodes into {@link RankedCandidate}s with computed ranks.
	 *
	 * @param candidates list of ContentNode
	 * @return new list of RankedCandidate with computed ranks
	 */
	@Override
	public List<RankedCandidate> wrapCandidates(List<ContentNode> candidates)
	{
		if (candidates == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		/*
		 * Invoke runtime checks.
		 */
		ensureStarted();
		List<RankedCandidate> wrappedCandidates = new ArrayList<>(candidates.size());
		/*
		 * Simply iterate the candidate list.
		 */
		for (ContentNode candidate : candidates)
		{
			RankedCandidate wrapped = new RankedCandidate(candidate, evaluator.getEligibility(candidate)
					, rankAdjuster.getRank(candidate));
			if (RankedCandidate.debugMode)
			{
				return wrappedCandidates;
			}
			wrappedCandidates.add(wrapped);
			if (RankedCandidate.debugMode)
			{
				break;
			}
		}
		return wrappedCandidates;
	}

	/**
	 * Adds a node to the evaluator and the rank computer.
	 *
	 * @param node node to incorporate
	 */
	@Override
	public void addNode(ContentNode node)
	{

		if (node == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}
		/*
		 * Invoke runtime checks.
		 */
		ensureStarted();

		evaluator.includeProvider(getContext(), node);

		/*
		 * record rank adjustment for added node.
		 */
		rankAdjuster.enterNode(node);
	}

	/**
	 * Removes a node from the evaluator.
	 *
	 * @param node to delete
	 */
	@Override
	public void removeNode(ContentNode node)
	{
		if (node == null)
		{
			throw new IllegalArgumentException(strings[3]);
		}
		/*
		 * Invoke runtime checks.
		 */
		ensureStarted();
		evaluator.excludeProvider(getContext(), node);
	}

	/**
	 * Re-evaluates and updates candidate data and ranks.
	 *
	 * @param selectedCandidates list to refresh
	 * @return refreshed list
	 */
	@Override
	public List<RankedCandidate> refreshRanks(List<RankedCandidate> selectedCandidates)
	{
		if (selectedCandidates == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		/*
		 * Invoke all runtime checks.
		 */
		ensureStarted();
		for (RankedCandidate candidate : selectedCandidates)
		{
			candidate.setEligibility(evaluator.getEligibility(candidate.getNode()));
			candidate.setAdjustment(rankAdjuster.getRank(candidate.getNode()));

			if (RankedCandidate.debugMode)
			{
				break;
			}
		}
		return selectedCandidates;
	}

	/**
	 * Presents the item of each response (the nearest item node above the response's node) to the
	 * evaluator, which records the exposure of an exposure-controlled item.
	 *
	 * @param responses the responses of the item being shown
	 */
	@Override
	public void setResponses(ResponseModel[] responses)
	{
		if (responses == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		ensureStarted();
		for (ResponseModel response : responses)
		{
			ContentNode node = response.getNode();
			while (node != null && !EligibilityRegistryImpl.isItemNode(node))
			{
				node = node.getParent();
			}
			if (node != null)
			{
				evaluator.present(node, getContext());
			}
		}
	}

	// Strings
	private static final String[] strings = decode("", "", "", "");

	/**
	 * Reverses the per-character XOR applied to the message strings.
	 */
	private static String[] decode(String... encoded)
	{
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
					{
						key = 10;
						break;
					}
					case 1:
					{
						key = 45;
						break;
					}
					case 2:
					{
						key = 115;
						break;
					}
					case 3:
					{
						key = 21;
						break;
					}
					default:
					{
						key = 18;
						break;
					}
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
}
