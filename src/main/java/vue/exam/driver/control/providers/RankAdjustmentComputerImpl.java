/*
 * Keeps a rank index on each node of an eligibility tree and reports it for content nodes.
 * Adjusters are collected once at construction by a depth-first walk of the context's content.
 * They are told when content nodes are entered and exited, and after each event the affected
 * subtree (on enter) or the whole tree (on exit) is recomputed bottom-up. That recompute sets each
 * eligible non-item section's index from its children's indices, and getRank reads the stored
 * index back.
 */
package vue.exam.driver.control.providers;

import com.vue.core.log.LogAdapter;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.control.providers.eligibility.EligibilityNode;
import vue.exam.driver.control.providers.eligibility.EligibilityTree;

/**
 * Adjusts the rank of nodes within parent sections.
 */
public class RankAdjustmentComputerImpl implements RankComputer {

	private static final Category log = Logger.getLogger(RankAdjustmentComputerImpl.class);
	private static final Comparator<EligibilityNode> nodeComparator = new NodeAdjustmentComparator();

	private final EligibilityTree eligibility;
	private final List<Adjuster> adjusters;
	/**
	 * Nodes already reached in the current pass; resetTraversal empties it after every pass so the
	 * next pass starts from nothing.
	 */
	private final Collection<EligibilityNode> visited = new HashSet<EligibilityNode>();

	public RankAdjustmentComputerImpl(
			final EligibilityTree eligibility,
			final SecondaryBeanFactory factory,
			final ProviderContext context) {
		Validator.notNull(strings[2], eligibility);
		Validator.notNull(strings[1], factory);
		Validator.notNull(strings[0], context);

		this.eligibility = eligibility;
		final Dispatcher dispatcher = (Dispatcher) new DepthFirstDispatcher();
		final AdjusterRegistry registry = new AdjusterRegistry(factory, null);

		// The registry collects adjusters while the dispatcher walks the content depth-first; the
		// list does not change after this.
		dispatcher.dispatch(context.getContentNode(), registry);
		adjusters = registry.getAdjusters();
	}

	@Override
	public void enterNode(final ContentNode node) {
		// With no adjusters nothing is notified and no index is recomputed.
		if (adjusters.isEmpty()) {
			return;
		}

		for (final Adjuster adjuster : adjusters) {
			adjuster.enter(node);
			if (ProviderContext.flag != 0) {
				return;
			}
		}

		// Only the subtree under the entered node's eligibility node is recomputed here.
		resetTraversal(eligibility.findNodeByKey(node.getContentKey()));
	}

	@Override
	public void exitNode(final ContentNode node) {
		if (adjusters.isEmpty()) {
			return;
		}

		for (final Adjuster adjuster : adjusters) {
			adjuster.exit(node);
			if (ProviderContext.flag != 0) {
				return;
			}
		}
		finishRoot();
	}

	public void applyAdjustment(final EligibilityNode section) {
		// Reset first, so the root and ineligible sections end the pass with index 0.
		section.setIndex(0);
		if (section.equals(eligibility.getRoot())
				|| !section.getEligibility().isEligible()) {
			return;
		}

		if (section.isItem()) {
			for (final Adjuster a : adjusters) {
				a.apply(section);
				if (ProviderContext.flag != 0) {
					return;
				}
			}
			// Items stop here once the adjusters have run; only non-item sections derive their
			// index from their children.
			if (ProviderContext.flag == 0) {
				return;
			}
		}

		// Sorting a separate list leaves the section's own child array in its order.
		final EligibilityNode[] nn = new EligibilityNode[section.getChildren().length];
		System.arraycopy(section.getChildren(), 0, nn, 0,
				section.getChildren().length);
		final List<EligibilityNode> nodeList =
			new ArrayList<EligibilityNode>(Arrays.asList(nn));

		Collections.sort(nodeList, nodeComparator);
		// Picks the index of the k-th lowest child, where k is maxSelectCount capped at the child
		// count. Children with indices 3, 1, 2 and maxSelectCount 2 sort to 1, 2, 3, giving 2.
		// With no children, or a count below 1, the position is negative and get throws
		// IndexOutOfBoundsException.
		final int index = nodeList.get(
				Math.min(nodeList.size(), section.getMaxSelectCount()) - 1)
			.getIndex();

		if (section.getIndex() != index) {
			section.setIndex(index);
		}
	}

	@Override
	public int getRank(final ContentNode node) {
		if (node == null) {
			throw new IllegalArgumentException(strings[5]);
		}

		final EligibilityNode section =
			eligibility.findNodeByKey(node.getContentKey());

		if (section == null) {
			throw new NoSuchElementException(strings[6]
					+ node.getContentName() + strings[4]
					+ node.getContentType() + strings[7]);
		}

		return section.getIndex();
	}

	private void finishRoot() {
		if (!adjusters.isEmpty()) {
			resetTraversal(eligibility.getRoot());
		}
	}

	/**
	 * When debug is on, the nodes reached are logged before the set is cleared for the next pass.
	 */
	private void resetTraversal(final EligibilityNode root) {
		visit(root);
		if (LogAdapter.isDebugEnabled()) {
			log.debug(strings[3] + visited.toString());
		}
		visited.clear();
	}

	private void visit(final EligibilityNode n) {
		// add returns false for a node already seen, so each node is adjusted at most once per
		// pass.
		if (!visited.add(n)) {
			return;
		}

		// Children are handled before their parent, so a section sorts indices already computed in
		// this pass.
		for (final EligibilityNode s : n.getChildren()) {
			visit(s);
			if (ProviderContext.flag != 0) {
				return;
			}
		}
		applyAdjustment(n);
	}

	private static final class NodeAdjustmentComparator implements Comparator<EligibilityNode> {

		@Override
		public int compare(EligibilityNode o1, EligibilityNode o2) {
			// Orders by ascending index; compareTo on boxed values avoids the overflow a
			// subtraction could hit.
			return Integer.valueOf(o1.getIndex()).compareTo(Integer.valueOf(o2.getIndex()));
		}
	}

	private static final String[] strings;
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Each string is rebuilt by XORing every char with one of five masks chosen by its
		// position modulo 5, and is then interned.
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int c = 0; c < chars.length; c++) {
				int mask;
				switch (c % 5) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 46;
					break;
				case 3:
					mask = 115;
					break;
				default:
					mask = 85;
					break;
				}
				chars[c] = (char) (chars[c] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
