package vue.exam.driver.control.providers.eligibility.filter;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ContentSelector;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.RankAdjustmentComputerImpl;
import vue.exam.driver.control.providers.RankComputer;
import vue.exam.driver.control.providers.eligibility.EligibilityEvaluator;
import vue.exam.driver.control.providers.eligibility.EligibilityRegistry;
import vue.exam.driver.control.providers.eligibility.EligibilityRegistryImpl;
import vue.exam.driver.control.providers.eligibility.EligibilityResolver;

/**
 * Root-level {@link ContentFilter} that creates its own {@link EligibilityRegistryImpl},
 * {@link EligibilityResolver} and {@link RankAdjustmentComputerImpl}.
 */
public final class RootContentFilter extends BaseContentFilter
{
	/**
	 * Bean factory handed to the rank computer.
	 */
	private final SecondaryBeanFactory beanFactory;

	/**
	 * Filtering rule mapping used to select eligible blocks.
	 */
	private final ContentMask rules;

	/**
	 * Source store for content nodes.
	 */
	private final ExamStore store;

	/**
	 * Constructs the filter using the provided {@link SecondaryBeanFactory}.
	 *
	 * @param beanFactory factory handed to the rank computer
	 * @param rules       eligibility mapping rules
	 * @param store       source store for content nodes
	 * @param selector    selection strategy
	 */
	public RootContentFilter(SecondaryBeanFactory beanFactory, ContentMask rules, ExamStore store
			, final ContentSelector selector)
	{
		super(selector);
		boolean debugMode = RankedCandidate.debugMode;
		if (beanFactory == null)
		{
			throw new IllegalArgumentException(strings[2]);
		}
		if (rules == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}
		if (store == null)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		this.beanFactory = beanFactory;
		this.rules = rules;
		this.store = store;
		/*
		 * Toggle the shared switch while the event counter is set.
		 */
		if (Event.counter != 0)
		{
			RankedCandidate.debugMode = !debugMode;
		}
	}

	/**
	 * Creates a new {@link RankAdjustmentComputerImpl} for rank generation.
	 *
	 * @param rank instance feeding attributes
	 * @param scope scope for the filter.
	 * @return new rank computer
	 */
	@Override
	protected RankComputer createRankComputer(EligibilityRegistry rank, final ProviderContext scope)
	{
		return new RankAdjustmentComputerImpl(rank, beanFactory, scope);
	}

	/**
	 * Creates a {@link EligibilityRegistryImpl} registry using the current store.
	 *
	 * @param nodeStore provider of node metadata
	 * @return new eligibility model container
	 */
	@Override
	protected EligibilityRegistry createRecord(final ContentNode nodeStore)
	{
		return new EligibilityRegistryImpl(nodeStore, store);
	}

	/**
	 * Creates an {@link EligibilityResolver} and applies the current rules.
	 *
	 * @param data model holding eligibility data
	 * @return configured evaluator
	 */
	@Override
	protected EligibilityEvaluator createEvaluator(final EligibilityRegistry data)
	{
		Validator.notNull(strings[3], data);
		EligibilityEvaluator evaluator = new EligibilityResolver(data);
		evaluator.initialize(rules);
		return evaluator;
	}

	//Strings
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
						key = 45;
						break;
					}
					case 1:
					{
						key = 125;
						break;
					}
					case 2:
					{
						key = 9;
						break;
					}
					case 3:
					{
						key = 84;
						break;
					}
					default:
					{
						key = 89;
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
