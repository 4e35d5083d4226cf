package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * This decorator flattens collapsible sections before traversal. Each
 * collapsible child of the traversed node is replaced in place by the nodes
 * which a session over that child yields, after the child's own collapsible
 * descendants have been expanded in the same way (in this fashion, collapsible
 * descendants are rebased up to the nearest non-collapsible ancestor). Child
 * metadata and unenumerated item IDs of the collapsed sections are carried
 * over to the traversed node. The implementation is split across these
 * methods:
 * </p>
 * <ul>
 * <li>
 * {@link #start(ContentNode, ProviderContext)}</li>
 * <li>
 * {@link #reorderCollapsibleChildren(ContentNode, ProviderContext)}</li>
 * <li>
 * {@link #expandSection(ContentNode, ProviderContext)}</li>
 * <li>
 * {@link #collectFlattened(ContentNode, ProviderContext)}</li>
 * <li>
 * {@link #applyChildMetadata(ContentNode, Collection, ProviderContext)}</li>
 * <li>
 * {@link #collectChildMetadataRecursive(ContentNode, List)}</li>
 * <li>
 * {@link #markUnenumerated(ContentNode, Iterable)}</li>
 * <li>
 * {@link #collectUnenumeratedItems(ContentNode, Set)}</li>
 * </ul>
 * <p>
 * The constructor requires a factory which creates the delegate sessions.
 * </p>
 */
public class CollapsibleOrderingDecorator implements ItemSession {
	/**
	 * Constructs a decorator with a secondary factory of providers.
	 * 
	 * @param stageFactory
	 *            secondary factory of providers
	 */
	public CollapsibleOrderingDecorator(StageFactory stageFactory) {
		Validator.notNull(strings[11], stageFactory);
		this.factory = stageFactory;
	}

	/**
	 * Adds child metadata to a parent node.
	 * 
	 * @param parent
	 *            parent node to be updated.
	 * @param metadataNodes
	 *            list of metadata nodes to add to the parent.
	 */
	private static void addChildMetadata(ContentNode parent, Collection<ContentNode> metadataNodes) {
		Validator.notNull(strings[6], parent);
		Validator.notNull(strings[7], metadataNodes);
		// Copy any metadata already on the node.
		ContentNode[] sourceNodes = (ContentNode[]) parent.getAttribute(AttributeKey.CHILD_METADATA);
		if (sourceNodes != null)
			metadataNodes.addAll(Arrays.asList(sourceNodes));
		if (!metadataNodes.isEmpty()) {
			int nodeCount = metadataNodes.size();
			ContentNode[] nodes = metadataNodes.toArray(new ContentNode[nodeCount]);
			parent.setAttribute(AttributeKey.CHILD_METADATA, nodes);
		}
	}

	/**
	 * Reorders collapsible children. This method implements the reordering
	 * algorithm, except that the algorithm is applied to child nodes only.
	 * Descendants of child nodes are handled by the case where the child is
	 * also a collapsible node.
	 * 
	 * @param container
	 *            parent container with children to be processed.
	 * @param context
	 *            provider context.
	 * @precondition container != null
	 * @precondition context != null
	 */
	private void reorderCollapsibleChildren(ContentNode container, ProviderContext context) {
		Validator.notNull(strings[0], container);
		Validator.notNull(strings[4], context);
		// Collapsible children of container.
		Collection<ContentNode> collapsibleChildren = collectCollapsibleChildren(container);
		applyChildMetadata(container, collapsibleChildren, context);
		markUnenumerated(container, collapsibleChildren);
		for (ContentNode sourceChild : collapsibleChildren) {
			int position = container.indexOfChild(sourceChild);
			container.removeChild(position);
			Iterable<ContentNode> list = expandSection(sourceChild, context);
			for (ContentNode expandedChild : list) {
				expandedChild.setParent(container);
				container.insertChild(expandedChild, position++);
			}
		}
	}

	@Override
	public final boolean isAnswered() {
		return delegate.isAnswered();
	}

	@Override
	public final boolean isCurrent() {
		return delegate.isCurrent();
	}

	@Override
	public final boolean isEnabled() {
		return delegate.isEnabled();
	}

	@Override
	public final boolean isVisible() {
		throw new UnsupportedOperationException(strings[12]);
	}

	/**
	 * Determines whether a node is collapsible.
	 * 
	 * @param container
	 *            node to be checked.
	 * @return true if the node is a SECTION node whose keep-together attribute
	 *         is false.
	 * @precondition container != null
	 */
	private static boolean isCollapsible(ContentNode container) {
		Validator.notNull(strings[3], container);
		if (!NodeType.SECTION.equals(container.getType())) {
			return false;
		}
		Boolean contain = (Boolean) container.getAttribute(AttributeKey.KEEP_TOGETHER);
		return !contain;
	}

	@Override
	public final void setCallback(ItemCallback callback) {
		delegate.setCallback(callback);
	}

	@Override
	public final void start(ContentNode node, ProviderContext context) {
		Validator.notNull(strings[0], node);
		Validator.notNull(strings[4], context);
		this.delegate = createDelegate(node);
		reorderCollapsibleChildren(node, context);
		delegate.start(node, context);
	}

	@Override
	public final void startRestricted(ContentNode node, ProviderContext context, boolean forfeit) {
		throw new UnsupportedOperationException(strings[13]);
	}

	@Override
	public final void finish() {
		delegate.finish();
	}

	/**
	 * Gets a list of this node's collapsible children.
	 * 
	 * @param node
	 *            node to be processed.
	 * @return list of collapsible children of the node.
	 * @precondition node != null
	 */
	private static List<ContentNode> collectCollapsibleChildren(ContentNode node) {
		Validator.notNull(strings[0], node);
		List<ContentNode> result = new ArrayList<ContentNode>(node.childCount());
		if (NodeType.SECTION.equals(node.getType()) || NodeType.ASSESSMENT.equals(node.getType())) {
			for (ContentNode c : node.getChildren()) {
				if (isCollapsible(c)) {
					result.add(c);
				}
			}
		}
		return result;
	}

	/**
	 * Flattens a node's children by walking them with a restricted session.
	 * 
	 * @param node
	 *            root of section to be flattened.
	 * @param context
	 *            provider context.
	 * @precondition node != null
	 * @precondition context != null
	 */
	protected List<ContentNode> collectFlattened(ContentNode node, ProviderContext context) {
		Validator.notNull(strings[0], node);
		Validator.notNull(strings[4], context);
		// Nodes yielded by the session, in order.
		List<ContentNode> result = new ArrayList<ContentNode>(node.childCount());
		// Session started in restricted mode to walk the node's children.
		ItemSession session = createDelegate(node);
		session.startRestricted(node, context, true);
		ContentNode current = null;
		while ((current = session.getNode()) != null) {
			result.add(current);
			session.finish();
		}
		return result;
	}

	/**
	 * Creates a new delegate.
	 * 
	 * @param container
	 *            container node for the delegate.
	 * @return A new delegate.
	 */
	private ItemSession createDelegate(ContentNode container) {
		return factory.createSession(container);
	}

	/**
	 * Expands a collapsible section into a flattened list of nodes, after
	 * first expanding its collapsible children in the same way.
	 * 
	 * @param section
	 *            section to examine.
	 * @param context
	 *            provider context.
	 * @precondition section != null
	 * @precondition context != null
	 * @throws IllegalArgumentException
	 *             section is not a collapsible section.
	 * @return flattened list of merged children (includes all collapsible
	 *         children, plus any collapsible descendants of children)
	 */
	private Iterable<ContentNode> expandSection(ContentNode section, ProviderContext context) {
		Validator.notNull(strings[8], section);
		Validator.notNull(strings[4], context);
		if (!isCollapsible(section)) {
			throw new IllegalArgumentException(strings[9] + section.getName() + strings[10]);
		}
		final StageFactory factory = this.factory;
		factory.prepareSection(context, section);
		// Compile a local list of sections to be expanded.
		Collection<ContentNode> children = collectCollapsibleChildren(section);
		// Expand collapsible descendants of child nodes.
		for (ContentNode child : children) {
			int losingPosition = section.indexOfChild(child);
			Iterable<ContentNode> replacements;
			replacements = expandSection(child, context);
			// Replace the child node with its substitutes.
			section.removeChild(losingPosition);
			int newPosition = losingPosition;
			for (ContentNode replacement : replacements) {
				section.insertChild(replacement, newPosition++);
			}
		}

		return collectFlattened(section, context);
	}

	@Override
	public final Integer getIndex() {
		return delegate.getIndex();
	}

	@Override
	public final String getLabel() {
		return delegate.getLabel();
	}

	/**
	 * Traverses the collapsible child tree of a node, collecting any metadata
	 * descendants.
	 * 
	 * @param root
	 *            root of the collapsible subtree to be processed.
	 * @param metadata
	 *            list of metadata nodes to be added to.
	 * @precondition root != null
	 * @precondition metadata != null
	 */
	private static void collectChildMetadataRecursive(ContentNode root, List<ContentNode> metadata) {
		Validator.notNull(strings[15], root);
		Validator.notNull(strings[14], metadata);
		Iterable<ContentNode> children = collectCollapsibleChildren(root);
		// Queue any existing metadata.
		ContentNode[] nodes = (ContentNode[]) root.getAttribute(AttributeKey.CHILD_METADATA);
		if (nodes != null) {
			metadata.addAll(Arrays.asList(nodes));
		}
		// Collect descendant metadata.
		for (ContentNode child : children) {
			collectChildMetadataRecursive(child, metadata);
		}
	}

	/**
	 * Collects the unenumerated item IDs of a node and of its collapsible
	 * descendants. Calls itself recursively to hunt down descendants.
	 * 
	 * @param container
	 *            node to be processed.
	 * @param unenumerated
	 *            set to be augmented with the IDs of all unnumbered child
	 *            nodes. Must not be null.
	 * @precondition container != null
	 * @precondition unenumerated != null
	 */
	private static void collectUnenumeratedItems(ContentNode container, Set<String> unenumerated) {
		Validator.notNull(strings[1], container);
		Validator.notNull(strings[2], unenumerated);
		// Seed with existing set, if applicable.
		Set<String> existing = (Set<String>) container.getAttribute(AttributeKey.UNENUMERATED_ITEMS);
		if (existing != null) {
			unenumerated.addAll(existing);
		}
		Iterable<ContentNode> children = collectCollapsibleChildren(container);
		for (ContentNode child : children) {
			collectUnenumeratedItems(child, unenumerated);
		}
	}

	/**
	 * Gets the delegate's current node.
	 * 
	 * @return the delegate's current node.
	 */
	
	@Override
	public final ContentNode getNode() {
		return delegate.getNode();
	}

	/**
	 * Copies the child metadata of the given collapsible descendants, and of
	 * their collapsible descendants, onto the ancestor node, then merges the
	 * ancestor into the metadata store.
	 * 
	 * @param ancestor
	 *            ancestor node to update.
	 * @param descendants
	 *            collection of collapsible descendants.
	 * @param context
	 *            provider context.
	 */
	private static void applyChildMetadata(ContentNode ancestor, Collection<ContentNode> descendants,
			ProviderContext context) {
		Validator.notNull(strings[0], ancestor);
		Validator.notNull(strings[5], descendants);
		Validator.notNull(strings[4], context);
		// Abort immediately if there are no cached values to add.
		if (descendants.isEmpty())
			return;
		List<ContentNode> descendantMetadata = new ArrayList<ContentNode>(ancestor.childCount());
		for (ContentNode descendant : descendants) {
			collectChildMetadataRecursive(descendant, descendantMetadata);
		}
		if (!descendantMetadata.isEmpty()) {
			addChildMetadata(ancestor, descendantMetadata);
		}
		// Ensure global metadata is up-to-date.
		MetadataStore metadata = context.getProvider(MetadataStore.class);
		metadata.mergeMetadata(ancestor);
	}

	/**
	 * Adds the unenumerated item IDs of the given subsections to the
	 * unenumerated item set of their parent, creating the set if needed.
	 * 
	 * @param parent
	 *            the node to process.
	 * @param subsections
	 *            list of subsections to process.
	 */
	private static void markUnenumerated(ContentNode parent, Iterable<ContentNode> subsections) {
		Set<String> unenumerated = (Set<String>) parent.getAttribute(AttributeKey.UNENUMERATED_ITEMS);
		if (unenumerated == null) {
			unenumerated = new HashSet<String>(parent.childCount());
			parent.setAttribute(AttributeKey.UNENUMERATED_ITEMS, unenumerated);
		}
		// Propagate IDs to the container's unenumerated item set.
		for (ContentNode subsection : subsections) {
			collectUnenumeratedItems(subsection, unenumerated);
		}
	}

	private ItemSession delegate;
	private final StageFactory factory;
	// String constants, stored masked and unmasked when the class loads.
	private static final String[] strings;

	static {
		String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[masked.length];
		for (int index = 0; index < masked.length; index++) {
			strings[index] = unmask(masked[index]);
		}
	}

	/**
	 * Removes the XOR mask from a string constant.
	 * 
	 * @param masked
	 *            masked string.
	 * @return the unmasked, interned string.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		int position = 0;
		while (position < chars.length) {
			int mask;
			switch (position % 5) {
			case 0:
				mask = 55;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 37;
				break;
			default:
				mask = 89;
				break;
			}
			chars[position] = (char) (chars[position] ^ mask);
			position++;
		}
		return new String(chars).intern();
	}

}
