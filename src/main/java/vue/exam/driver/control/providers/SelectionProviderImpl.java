/*
 * Builds, on start, the sequence of providers that walks a content node's children, and answers
 * cardinal and selection queries from the state that build leaves behind. onStart pulls children
 * from an ItemSession up to a computed limit. Traversable children get their own attached context,
 * whose nested sequence is added; other children become ItemNavigationProviders. Either kind is
 * wrapped in a ConditionalSequenceProvider when the node declares a precondition for it. A lazy
 * ContentSequenceProvider, review providers and, for an assessment, an AssessmentSequenceProvider
 * follow. Most getters call ensureStarted before reading these fields, and select hands requests
 * up the context chain to the nearest presentational node.
 */
package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ItemDefinition;

public final class SelectionProviderImpl extends BaseServiceProvider
		implements SelectionProvider {

	private static final Category log =
		Logger.getLogger(SelectionProviderImpl.class);

	private final ProviderFactory resolver;
	private final StageFactory builderFactory;
	private final SecondaryBeanFactory experimentFactory;
	private final SecondaryBeanFactory conditionFactory;
	private Integer count;
	private String name;
	/**
	 * Set only when experimental content is present; otherwise it stays 0.
	 */
	private int limit;
	/**
	 * Set when the builder is no longer enabled; the remaining children are then served lazily, so
	 * no cardinal can be counted.
	 */
	private boolean incomplete;
	/**
	 * Counts only children added as ItemNavigationProviders, not traversed nested nodes.
	 */
	private int childCount;
	private CompositeSequenceProvider sequence;
	/**
	 * Declared values from the node's attributes; each is null where the node does not declare it.
	 */
	private Integer staticCardinal;
	private Integer staticMaximum;
	private Integer staticMinimum;
	private NodeType nodeType;
	private ResourceContainer resources;

	/**
	 * Constructor with localization resources.
	 * 
	 * @param resolver
	 *            Provider builder factory for nested nodes.
	 * @param experimentFactory
	 *            Factory service used to construct experiments.
	 * @param builderFactory
	 *            Factory used to build the current sequence.
	 * @param conditionFactory
	 *            A service responsible for dynamically resolving conditional
	 *            expressions.
	 * @param resources
	 *            The resource container for exception message localization
	 *            bundles.
	 */
	public SelectionProviderImpl(
			final ProviderFactory resolver,
			final SecondaryBeanFactory experimentFactory,
			final StageFactory builderFactory,
			final SecondaryBeanFactory conditionFactory,
			final ResourceContainer resources) {
		// resources is read only on onStart's failure path, so only instances built here can
		// produce the localized failure message.
		this(resolver, experimentFactory, builderFactory, conditionFactory);
		Validator.notNull(strings[4], resources);
		this.resources = resources;
	}

	/**
	 * Constructor for use without localization resources.
	 * 
	 * @param resolver
	 *            Provider builder factory for nested nodes.
	 * @param experimentFactory
	 *            Factory service used to construct experiments.
	 * @param builderFactory
	 *            Factory used to build the current sequence.
	 * @param conditionFactory
	 *            A service responsible for dynamically resolving conditional
	 *            expressions.
	 */
	public SelectionProviderImpl(
			final ProviderFactory resolver,
			final SecondaryBeanFactory experimentFactory,
			final StageFactory builderFactory,
			final SecondaryBeanFactory conditionFactory) {
		super(SelectionProvider.class);
		// Only resolver and builderFactory are checked; onStart still calls conditionFactory, so
		// it must be set before the provider starts.
		Validator.notNull(strings[1], resolver);
		Validator.notNull(strings[2], builderFactory);

		this.resolver = resolver;
		this.experimentFactory = experimentFactory;
		this.builderFactory = builderFactory;
		this.conditionFactory = conditionFactory;
	}

	private void loadNodeType(final ContentNode node) {
		nodeType = node.getType();
		// Only a parentless node must be an assessment; nested nodes may be of any type.
		if (node.getParent() == null
				&& !nodeType.equals(NodeType.ASSESSMENT)) {
			throw new IllegalStateException(strings[3]
					+ NodeType.ASSESSMENT);
		}
	}

	private static Collection<ContentNode> getReviewPoints(
			final ContentNode root) {
		final Collection<ContentNode> reviewPoints =
			new ArrayList<ContentNode>();
		final ContentNode[] nodes = (ContentNode[]) root.getAttribute(
				AttributeKey.REVIEW_POINTS);
		// A node without review points yields an empty list, so onStart adds no review providers.
		if (nodes != null) {
			reviewPoints.addAll(Arrays.asList(nodes));
		}
		return reviewPoints;
	}

	private static int computeLimit(
			final ItemSession builder,
			final ContentNode root) {
		// A current builder is bounded by the node's child count. Otherwise a set index is the
		// bound (3 allows at most three children), and a null index leaves the loop unbounded, so
		// it ends only when the builder returns no node.
		return builder.isCurrent() ? root.childCount()
				: (builder.getIndex() == null) ? Integer.MAX_VALUE
						: builder.getIndex();
	}

	private static Set<String> getUnenumeratedItems(final ContentNode context) {
		Set<String> unenumeratedItems = (Set<String>) context.getAttribute(
				AttributeKey.UNENUMERATED_ITEMS);
		if (unenumeratedItems == null) {
			// A missing attribute means every item is enumerated.
			unenumeratedItems = Collections.emptySet();
		}
		return unenumeratedItems;
	}

	@Override
	public Integer getCount() {
		ensureStarted();
		return count;
	}

	@Override
	public SequenceProvider getSequence() {
		ensureStarted();
		return sequence;
	}

	@Override
	public ItemJournalStatus select(
			final ItemDefinition constraints) {
		ensureStarted();
		if (!constraints.isSelectable()) {
			return null;
		}

		// The attribute is unboxed directly, so every node that select reaches must carry it. A
		// presentational node answers from its own sequence, applying its declared cardinal first.
		// Other nodes defer to their parent, and a non-presentational root returns null.
		if ((Boolean) getContext().getContentNode().getAttribute(
				AttributeKey.PRESENTATIONAL)) {
			final ItemJournalStatus selection =
				new ItemJournalStatus(constraints);

			if (staticCardinal != null) {
				selection.setCardinal(staticCardinal);
			}
			return sequence.applyFilter(selection);

		} else if (getContext().getParent() == null) {
			return null;
		}

		return getContext().getParent().getProvider(SelectionProvider.class)
			.select(constraints);
	}

	@Override
	public int getLimit() {
		// Read without ensureStarted, so it reports 0 until onStart has applied experimental
		// content.
		return limit;
	}

	@Override
	public Integer getMaximum() {
		// With no declared bound, both the maximum and the minimum fall back to the cardinal.
		return staticMaximum == null ? getCardinal() : staticMaximum;
	}

	@Override
	public Integer getMinimum() {
		return staticMinimum == null ? getCardinal() : staticMinimum;
	}

	@Override
	public Integer getCardinal() {
		ensureStarted();
		// A declared cardinal wins, an incomplete sequence has no countable size, and otherwise
		// the counted item children are the cardinal.
		if (staticCardinal != null) {
			return staticCardinal;
		} else if (incomplete) {
			return null;
		} else if (childCount >= 0) {
			return childCount;
		} else {
			return null;
		}
	}

	@Override
	public Integer getSumCardinal() {
		ensureStarted();
		Integer sumCardinal = getCardinal();
		// count is non-null only when a cardinal is declared; that declared value is then returned
		// without adding the children.
		if (getCount() != null) {
			return sumCardinal;
		} else if (sumCardinal == null) {
			return null;
		}

		// Adds each child's own sum, and one unknown child makes the total unknown. For example, 2
		// counted items plus children summing to 3 and 4 gives 9.
		Iterator<ProviderContext> itChildren = getContext().children();
		for (; itChildren.hasNext();) {
			Integer temp = itChildren.next()
				.getProvider(SelectionProvider.class)
				.getSumCardinal();
			if (ProviderContext.flag != 0) {
				return temp;
			} else if (temp == null) {
				sumCardinal = null;
				break;
			} else {
				sumCardinal = sumCardinal + temp;
				if (ProviderContext.flag != 0) {
					return sumCardinal;
				}
			}
		}
		return sumCardinal;
	}

	@Override
	public String getName() {
		ensureStarted();
		return name;
	}

	@Override
	public NodeType getNodeType() {
		ensureStarted();
		return nodeType;
	}

	public static boolean hasPrecondition(final ContentNode node,
			final ContentKey child) {
		final Map<?, ?> preconditions =
			(Map<?, ?>) node.getAttribute(
					AttributeKey.CHILD_PRECONDITIONS);

		// Preconditions are keyed by child content key; a node without the attribute has none.
		return preconditions != null && preconditions.containsKey(child);
	}

	private ConditionEvaluator createEvaluator(final ContentNode root) {
		final ConditionEvaluator evaluator =
			(ConditionEvaluator) conditionFactory.create(strings[0]);
		// Configured with this node so that its conditions resolve against it.
		evaluator.configure(root);
		return evaluator;
	}

	private void applyExperimental(
			final ContentNode root, final ItemSession builder) {
		final ContentNode experimental = (ContentNode) root.getAttribute(
				AttributeKey.EXPERIMENTAL_CONTENT);

		if (experimental != null) {
			final ItemCallback callback =
				(ItemCallback) experimentFactory.create(experimental);
			callback.initialize(getContext(), experimental);
			// The experimental callback supplies the limit and is handed to the builder, so the
			// builder must exist before this runs.
			limit = callback.getLimit();
			builder.setCallback(callback);
		}
	}

	private ItemSession buildSequence(final ProviderContext ctx) {
		final ItemSession builder =
			builderFactory.build(ctx.getContentNode(), ctx);
		name = builder.getLabel();
		// A fresh composite is created here, before onStart adds any child provider to it.
		sequence = new CompositeSequenceProvider(getContext());
		return builder;
	}

	@Override
	protected void onStart() {
		final ContentNode root = getContext().getContentNode();
		// The type check runs first, so a parentless non-assessment fails before any child is
		// attached.
		loadNodeType(root);

		final Collection<ContentNode> reviews = getReviewPoints(root);
		loadStaticCardinals(root);

		final ItemSession builder = buildSequence(getContext());
		final ConditionEvaluator evaluator = createEvaluator(root);
		applyExperimental(root, builder);

		final int stop = computeLimit(builder, root);
		boolean enabled = true;
		final Collection<String> unenumeratedItems =
			getUnenumeratedItems(root);

		int i;
		for (i = 0; i < stop; ++i) {
			final ContentNode child = builder.getNode();
			// No node is available: record whether the builder is still enabled, then leave the
			// loop through the break below.
			if (child == null) {
				enabled = builder.isEnabled();
			} else {
				builder.finish();
				final boolean traverse = child.getType().traverseOnLoad();

				if (traverse) {
					// A traversable child gets its own context under this one, and its selection
					// provider's sequence is spliced in as a nested sequence.
					final ProviderContext context = resolver.attach(
							getContext(),
							child);
					final SelectionProvider provider =
						context.getProvider(SelectionProvider.class);
					SequenceProvider nested = provider.getSequence();

					if (hasPrecondition(root, child.getContentKey())) {
						nested = new ConditionalSequenceProvider(
								evaluator,
								context,
								child.getContentKey(),
								nested);
					}
					sequence.addProvider(nested);
				}
				// Traversed children are neither counted nor given an item provider.
				if (traverse && ProviderContext.flag == 0) {
					continue;
				}

				final ItemNavigationProvider item =
					new ItemNavigationProvider(getContext(),
							child,
							!unenumeratedItems.contains(
									child.getContentName()));
				if (hasPrecondition(root, child.getContentKey())) {
					sequence.addProvider(
							new ConditionalSequenceProvider(
									evaluator,
									getContext(),
									child.getContentKey(),
									item));
					if (ProviderContext.flag != 0) {
						sequence.addProvider(item);
					}
				} else {
					sequence.addProvider(item);
				}

				childCount++;
				continue;
			}
			break;
		}

		// the sequence ran out of children before the required count was reached
		if (enabled && i < stop
				&& (builder.isCurrent() || builder.getIndex() != null)) {
			// This is reached only with a builder that is still enabled and was given a bound, so
			// an unbounded loop cannot fall short. The detailed text goes to the log, while the
			// thrown message comes from the localized resources.
			final String message =
					strings[9]
					+ getContext().getName() + strings[8]
					+ (stop == Integer.MAX_VALUE ? strings[7]
							: Integer.toString(stop)) + strings[11]
					+ i + strings[5];
			log.error(message);
			throw new IllegalStateException(
					resources.getMessageResource(strings[6], strings[10])
						.getText());
		}

		// A disabled builder still holds children, so a lazy provider continues from it. It is
		// bounded by stop only when an index was given, and the cardinal becomes unknown.
		if (!enabled) {
			sequence.addProvider(
					new ContentSequenceProvider(
							getContext(),
							this,
							builder,
							builder.getIndex() == null ? null : stop));
			incomplete = true;
		}

		// Review providers follow all child providers, in the order the review points are listed.
		if (!reviews.isEmpty()) {
			for (ContentNode reviewPoint : reviews) {
				sequence.addProvider(new ReviewSequenceProvider(getContext(),
						new ReviewRequest(getContext(),
								(ReviewType) reviewPoint
									.getAttribute(AttributeKey.REVIEW_TYPE),
								(String) reviewPoint
									.getAttribute(AttributeKey.TITLE),
								(Boolean) reviewPoint
									.getAttribute(AttributeKey.INPUT_DISABLED),
								(Long) reviewPoint
									.getAttribute(AttributeKey.DURATION))));
				if (ProviderContext.flag != 0) {
					count = staticCardinal != null ? staticCardinal : null;
					return;
				}
			}
		}

		// For an assessment, this provider comes after every child and review provider.
		if (nodeType.equals(NodeType.ASSESSMENT)) {
			sequence.addProvider(new AssessmentSequenceProvider(getContext()));
		}

		// count mirrors the declared cardinal and stays null otherwise.
		count = staticCardinal != null ? staticCardinal : null;
	}

	/**
	 * Configures static cardinal values declared inline within the node. Values
	 * are non-null if declared.
	 * 
	 * @param root
	 *            node containing the values.
	 */
	private void loadStaticCardinals(ContentNode root) {
		staticCardinal = (Integer) root.getAttribute(AttributeKey.STATIC_CARDINAL);
		staticMinimum = (Integer) root.getAttribute(AttributeKey.STATIC_MINIMUM);
		staticMaximum = (Integer) root.getAttribute(AttributeKey.STATIC_MAXIMUM);
	}

	SequenceProvider resolveChildSequence(ContentNode root) {
		// Attaches the given node under this context and returns its sequence, the same path
		// onStart uses for traversable children.
		return resolver
			.attach(getContext(), root)
			.getProvider(SelectionProvider.class)
			.getSequence();
	}

	private static final String[] strings;
	static {
		final String[] encoded = { "C\020-O\\T\026,EpV\036/^TT\0201", "", "", "", "", "", "", "", "", "", "", "" }; // 0: "conditionEvaluator"
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			// Each string is rebuilt by XORing every char with one of five masks chosen by its
			// position modulo 5, and is then interned.
			for (int c = 0; c < chars.length; c++) {
				int mask;
				switch (c % 5) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 43;
					break;
				default:
					mask = 53;
					break;
				}
				chars[c] = (char) (chars[c] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
