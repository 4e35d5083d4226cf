/*
 * Builds and maintains the eligibility tree for an `ExamStore`. Construction first reads item
 * cross-references from every open object bank and from the store itself, registering the
 * referenced nodes and their keys. It then walks the content from the root, reusing any node
 * already registered under the same content key. Providers later bind an existing node once per
 * context, attach new nodes under the node named after the provider, or detach children.
 * Exclusions live in two structures: a name/GUID-to-source map used by `isExcluded`, and an
 * `ExclusionTable` used by `findExclusion`.
 */
package vue.exam.driver.control.providers.eligibility;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.ItemCrossReference;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;

public final class EligibilityRegistryImpl implements EligibilityRegistry
{
	private static final Category log = Logger.getLogger(EligibilityRegistryImpl.class);
	/**
	 * Filled only by `addExclusion` and read through `findExclusion`.
	 */
	private final ExclusionTable exclusions = new ExclusionTable();

	/**
	 * Content keys whose enemy metadata `applyExclusions` has already processed, so repeat calls
	 * return at once.
	 */
	private final Collection<ContentKey> excludedKeys = new HashSet<ContentKey>();

	/**
	 * Keyed by the upper-case GUID when one is known, otherwise by content name; the value is the
	 * node's source.
	 */
	private final Map<String, String> excludedNames = new HashMap<String, String>();

	/**
	 * Exposure flag per content key of the node as passed in, not of its resolved target.
	 */
	private final Map<ContentKey, Boolean> exposureCache = new HashMap<ContentKey, Boolean>();

	/**
	 * Maps an item's content key to the content keys it references. `loadMetadataIndex` writes
	 * entries unconditionally; `getReferencedItemKeys` computes one only when none is present.
	 */
	private final Map<ContentKey, ContentKey[]> itemKeyCache = new HashMap<ContentKey, ContentKey[]>();
	/**
	 * Every node created here is registered by content key; a later put with the same key replaces
	 * the earlier node.
	 */
	private final Map<ContentKey, EligibilityNode> nodesByKey = new HashMap<ContentKey, EligibilityNode>();
	private final Map<ProviderContext, EligibilityNode> boundNodes = new HashMap<ProviderContext, EligibilityNode>();
	private final ExamStore store;
	private EligibilityNode root;
	private static final ContentKey[] NO_KEYS = new ContentKey[0];

	// obfuscated literals, decoded at class load
	private static final String[] STRINGS;

	static
	{
		STRINGS = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Same XOR scheme as in `EligibilityNode`, with a different mask cycle.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 6;
					break;
				default:
					mask = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Fills a node's children at most once. For each child content node it reuses a registered
	 * node, or otherwise creates one, registers it, loads item reference keys for items and
	 * recurses into it. Reused nodes are not recursed into from here. The array is sized from
	 * `childCount`, so the iterator must yield exactly that many entries.
	 */
	private EligibilityNode populateChildren(ContentNode parent, EligibilityNode node)
	{
		EligibilityNode[] children;
		if (node.hasChildren())
		{
			return node;
		}
		children = new EligibilityNode[parent.childCount()];
		int index = 0;
		Iterator<ContentNode> iterator = parent.childIterator();
		while (iterator.hasNext())
		{
			ContentNode subNode = iterator.next();
			EligibilityNode child = this.nodesByKey.get(subNode.getContentKey());
			if (child == null)
			{

				ContentNode subItem = NodeType.REFERENCE.equals(subNode.getType()) ? resolveReference(subNode) : subNode;
				child = new EligibilityNode(subNode, subItem, this);
				this.nodesByKey.put(child.getKey(), child);
				if (child.isItem())
					getReferencedItemKeys(subNode, subItem);
				populateChildren(subNode, child);
			}
			children[index++] = child;
		}
		node.setChildren(children);
		return node;
	}

	public EligibilityRegistryImpl(ContentNode root, ExamStore store)
	{
		this.store = store;
		// Runs before the tree walk so that nodes registered from cross-references are found by
		// key and reused rather than built again.
		loadMetadataIndex();
		this.root = populateChildren(root, new EligibilityNode(root, resolveReference(root), this));
		// The root is registered after its subtree is built, so a child sharing the root's key
		// would not be reused for it.
		this.nodesByKey.put(root.getContentKey(), this.root);
	}

	@Override
	public EligibilityNode bind(ProviderContext provider, ContentNode node)
	{
		EligibilityNode child = this.nodesByKey.get(node.getContentKey());
		if (child == null)
			throw new RuntimeException(STRINGS[16] + provider.getName() + STRINGS[15] + node.getName() + STRINGS[14]);
		if (this.boundNodes.containsKey(provider))
			throw new RuntimeException(STRINGS[17] + provider.getName());
		// The binding is recorded before the children are populated.
		this.boundNodes.put(provider, child);
		return populateChildren(node, child);
	}

	@Override
	public EligibilityNode attach(ProviderContext provider, ContentNode newNode)
	{
		EligibilityNode child = this.nodesByKey.get(newNode.getContentKey());
		if (child == null)
		{
			ContentNode realNode = resolveReference(newNode);
			child = new EligibilityNode(newNode, realNode, this);
			// New nodes start with eligibility NONE; a node already known by key keeps whatever
			// eligibility it had.
			child.setEligibility(Eligibility.NONE);
			this.nodesByKey.put(newNode.getContentKey(), child);
		}
		EligibilityNode parent = findNode(provider.getName(), this.root);
		// Copies into a longer array. Example: a parent with 2 children gets a 3-slot array with
		// the new child at index 2. Replacing the shared empty marker also makes `hasChildren`
		// true.
		EligibilityNode[] points = new EligibilityNode[parent.getChildren().length + 1];
		System.arraycopy(parent.getChildren(), 0, points, 0, parent.getChildren().length);
		points[parent.getChildren().length] = child;
		parent.setChildren(points);
		return populateChildren(newNode, child);
	}

	// reads the item cross references stored in each open object bank and in the store itself (null bank)
	private void loadMetadataIndex()
	{
		// Copied into an `ArrayList` because the list from `Arrays.asList` has a fixed size and
		// `add(null)` would throw.
		Collection<ExamStore.ObjectBank> banks = new ArrayList<ExamStore.ObjectBank>(Arrays.asList(this.store.listOpenObjectBanks()));
		// The null entry makes the store-level metadata be read after all the banks.
		banks.add(null);
		try
		{
			for (ExamStore.ObjectBank bank : banks)
			{
				MetadataRecord[] records = this.store.readMetadata(MetadataType.STORE, bank);
				// Banks without exactly one store record are skipped.
				if (records.length != 1)
					continue;
				ItemCrossReference crossReference = (ItemCrossReference)records[0].getValue(STRINGS[7]);
				if (crossReference == null)
					continue;
				log.info(STRINGS[9] + (bank == null ? STRINGS[10] : STRINGS[6] + bank.getName() + '\''));
				for (Map.Entry entry : (Set<Map.Entry>) (Set) crossReference.map().entrySet())
				{
					ContentNode[] referenced = (ContentNode[])entry.getValue();
					ContentKey[] keys = new ContentKey[referenced.length];
					for (int i = 0; i < referenced.length; i++)
					{
						keys[i] = referenced[i].getContentKey();
					}
					((Map) this.itemKeyCache).put(entry.getKey(), keys);
					for (ContentNode node : referenced)
					{
						EligibilityNode eligibilityNode = new EligibilityNode(node, resolveReference(node), this);
						this.nodesByKey.put(node.getContentKey(), eligibilityNode);
					}
				}
			}
		} catch (ExamStoreException ex)
		{
			// A store failure ends the whole loop, so the remaining banks are not read; the
			// failure is only logged.
			log.warn(STRINGS[8] + ex.getMessage());
		}
	}

	@Override
	public ContentNode resolveReference(ContentNode node)
	{
		try
		{
			// Wraps the checked store exception in a `RuntimeException`, so constructors and tree
			// walks can call this without declaring it.
			return this.store.readReferencedContent(node, false, false);
		} catch (ExamStoreException ex)
		{
			throw new RuntimeException(STRINGS[3], ex);
		}
	}

	@Override
	public void applyExclusions(ContentKey contentKey, ProviderContext context)
	{
		if (this.excludedKeys.contains(contentKey))
			return;
		MetadataStore metadataStore = context.getProvider(MetadataStore.class);
		// Each metadata value collected from the provider's `MetadataStore` is looked up by name
		// in the tree. If no node matches, it is recorded with a null GUID as an ENEMY exclusion.
		for (String curValue : (List<String>) metadataStore.collectValues(contentKey, STRINGS[0]))
		{
			EligibilityNode node = searchNode(this.root, curValue);
			addExclusion(curValue, node == null ? null : node.getGuid(), Exclusion.ENEMY);
		}
		// The key is marked only after the loop, so a call that fails partway is retried in full
		// next time.
		this.excludedKeys.add(contentKey);
	}

	/**
	 * Depth-first preorder search that matches on name only and returns the first hit.
	 */
	private static EligibilityNode searchNode(EligibilityNode from, String forName)
	{
		Validator.notNull(STRINGS[5], from);
		Validator.notEmpty(STRINGS[2], forName);
		if (forName.equals(from.getName()))
		{
			return from;
		}
		EligibilityNode result = null;
		for (EligibilityNode child : from.getChildren())
		{
			result = searchNode(child, forName);
			if (result != null)
				break;
		}
		return result;
	}

	@Override
	public EligibilityNode findNode(String forName, EligibilityNode from)
	{
		Validator.notEmpty(STRINGS[13], forName);
		// A null `from` starts at the root. A GUID matches only in upper case, because node GUIDs
		// are stored that way.
		EligibilityNode target = from == null ? this.root : from;
		if ((forName.equals(target.getName())) || (forName.equals(target.getGuid())))
		{
			return target;
		}
		EligibilityNode result = null;
		for (EligibilityNode child : target.getChildren())
		{
			result = findNode(forName, child);
			if (result != null)
				break;
		}
		return result;
	}

	@Override
	public EligibilityNode getNode(ContentKey key)
	{
		return this.nodesByKey.get(key);
	}

	@Override
	public Map<String, String> getExclusions()
	{
		// A read-only live view, so later exclusions show through it.
		return Collections.unmodifiableMap(this.excludedNames);
	}

	@Override
	public UUID getRevisionGuid(ContentNode node)
	{
		Validator.notNull(STRINGS[18], node);
		// References are resolved first, and a null resolution yields a null GUID.
		if (NodeType.REFERENCE.equals(node.getType()))
		{
			ContentNode resolved = resolveReference(node);
			return resolved == null ? null : (UUID)resolved.getAttribute(AttributeKey.REVISION_GUID);
		}
		return (UUID)node.getAttribute(AttributeKey.REVISION_GUID);
	}

	@Override
	public ContentKey[] getItemKeys(ContentKey contentKey)
	{
		ContentKey[] references = this.itemKeyCache.get(contentKey);
		// Unknown keys get the shared empty array, and known keys get the cached array itself.
		return references == null ? NO_KEYS : references;
	}

	@Override
	public ContentKey[] getReferencedItemKeys(ContentNode parentNode, ContentNode parentReference)
	{
		// Only item nodes carry references.
		if (!isItemNode(parentNode))
			throw new IllegalArgumentException(STRINGS[4] + parentNode.getContentType());
		ContentKey pkey = parentNode.getContentKey();
		ContentKey[] references = this.itemKeyCache.get(pkey);
		if (references == null)
		{
			// Each `ITEM_REFERENCES` entry of the resolved item holds its target under `ITEM`.
			// Example: two entries give `[k1, k2]`.
			ContentNode[] referrStorePoint = (ContentNode[])parentReference.getAttribute(AttributeKey.ITEM_REFERENCES);
			references = NO_KEYS;
			if (referrStorePoint != null)
			{
				references = new ContentKey[referrStorePoint.length];
				for (int i = 0; i < referrStorePoint.length; i++)
				{
					references[i] = ((ContentNode)referrStorePoint[i].getAttribute(AttributeKey.ITEM)).getContentKey();
				}
			}
			// Cached before the nodes are created, so an empty result is also remembered.
			this.itemKeyCache.put(pkey, references);
			for (int i = 0; i < references.length; i++)
			{
				// Each node is built from the reference entry itself but registered under the
				// referenced item's key.
				EligibilityNode node = new EligibilityNode(referrStorePoint[i], resolveReference(referrStorePoint[i]), this);
				this.nodesByKey.put(references[i], node);
			}
			return references;
		}
		return references;
	}

	@Override
	public EligibilityNode findNodeByKey(ContentKey key)
	{
		return this.nodesByKey.get(key);
	}

	@Override
	public EligibilityNode getRoot()
	{
		return this.root;
	}

	private void putExclusion(String name, String guid, String source)
	{
		Validator.notEmpty(STRINGS[2], name);
		// The GUID takes precedence over the name as the key; `isExcluded` checks both forms.
		this.excludedNames.put(guid == null ? name : guid, source);
		findExclusion(name, guid);
	}

	@Override
	public boolean isExcluded(ContentNode node)
	{
		UUID guid = getRevisionGuid(node);
		return ((guid != null) && (this.excludedNames.containsKey(guid.toString().toUpperCase()))) || (this.excludedNames.containsKey(node.getContentName()));
	}

	@Override
	public boolean isExposureControlled(ContentNode node)
	{
		Boolean exposureControlled = this.exposureCache.get(node.getContentKey());
		if (exposureControlled == null)
		{
			ContentNode resolved = node.getType() == NodeType.REFERENCE ? resolveReference(node) : node;
			exposureControlled = (Boolean)resolved.getAttribute(AttributeKey.EXPOSURE_CONTROLLED);
			this.exposureCache.put(node.getContentKey(), exposureControlled);
		}
		return exposureControlled.booleanValue();
	}

	public static boolean isItemNode(ContentNode node)
	{
		return node.getContentType().equals(NodeType.ITEM);
	}

	@Override
	public boolean isBound(ProviderContext context)
	{
		return this.boundNodes.containsKey(context);
	}

	@Override
	public void detachChild(ContentNode parentNode, ContentNode childNode)
	{
		EligibilityNode parent = this.nodesByKey.get(parentNode.getContentKey());
		EligibilityNode unwanted = this.nodesByKey.get(childNode.getContentKey());
		// `remove` drops the first entry equal to `unwanted`, and the method throws if there is
		// none. A resulting zero-length array is not the shared marker, so the node still counts
		// as populated.
		List<EligibilityNode> keep = new ArrayList<EligibilityNode>(Arrays.asList(parent.getChildren()));
		if (!keep.remove(unwanted))
			throw new RuntimeException(STRINGS[12] + childNode.getContentName() + STRINGS[11] + parentNode.getContentName());
		parent.setChildren(keep.toArray(new EligibilityNode[keep.size()]));
	}

	@Override
	public void addExclusion(String name, String guid, Exclusion exclusion)
	{
		// This writes only to the `ExclusionTable`, so `isExcluded` does not see these entries.
		this.exclusions.add(name, guid, exclusion);
	}

	@Override
	public void registerExclusion(EligibilityNode node)
	{
		Validator.notNull(STRINGS[1], node);
		// Uses the node's stored GUID, which is already upper case.
		putExclusion(node.getName(), node.getGuid(), node.getSource());
	}

	@Override
	public void excludeNode(ContentNode exclude)
	{
		Validator.notNull(STRINGS[1], exclude);
		UUID guid = getRevisionGuid(exclude);
		// Upper-cased the same way as node GUIDs, so both paths produce the same map key.
		String uuid = guid == null ? null : guid.toString().toUpperCase();
		putExclusion(exclude.getContentName(), uuid, exclude.getSource());
	}

	@Override
	public EligibilityState findExclusion(String name, String guid)
	{
		return this.exclusions.lookup(name, guid);
	}
}
