/*
 * Keeps an exam repository's content trees and metadata in memory, indexed by content key, and
 * hands out copies on read. The constructor loads the primary repository document, addBank loads
 * further documents under a bank-name key prefix, and resolveReferences then fills in target keys
 * for references that name content only by type and name, so it should run after all content is
 * loaded. Reads go through the index, can check that references resolve, and follow reference
 * chains to the content they name. writeContent and writeAnonymousContent rekey incoming trees and
 * register them in the index, and every write sets the modified flag that close uses to decide
 * whether to rewrite the file. The index, named, entries and metadata fields are shared state that
 * load, register, writeContent and unindexTree keep in step.
 */
package vue.exam.core.repo;

import com.vue.util.Validator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ContentNodeTransformer;
import vue.exam.core.content.DuplicateMediaIdentifierException;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.ItemCrossReference;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

/**
 * The {@link ExamStore} of an exam repository file and its object banks (see {@link RepositoryFactory}).
 * The content is held in memory as read; {@link #readContent} hands out copies, so that changes made
 * during a delivery do not reach the store. Content written to the store is saved to the repository file
 * when the store is closed.
 */
final class XmlExamStore implements ExamStore {

	private static final Logger LOG = Logger.getLogger(XmlExamStore.class);

	/** The validation checkpoint of the reference checks. */
	static final String REFERENCES_CHECKPOINT = "references";

	/**
	 * Caps how many reference hops readReferencedContent follows, so a cycle of references such as
	 * A to B to A ends in an exception instead of looping forever.
	 */
	private static final int MAX_REFERENCE_DEPTH = 64;

	/**
	 * An object bank of the store: a further repository file.
	 */
	private static final class Bank implements ObjectBank {
		/**
		 * The repository name of the bank document; addBank refuses a second bank with the same
		 * name and uses it as the key prefix of the bank's content.
		 */
		private final String name;

		Bank(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * May be null; getURI, load, close and resolveUri all handle a store without a file.
	 */
	private final File file;
	/**
	 * When set, close logs a warning instead of writing changes back.
	 */
	private final boolean encrypted;
	/**
	 * The declared or file-derived repository name, used in messages and written as the root name
	 * when the store is saved or copied.
	 */
	private final String name;
	/**
	 * Bank does not override equals, so banks.contains and the metadata lookups match only the
	 * same Bank instances that listOpenObjectBanks hands out.
	 */
	private final List<Bank> banks = new ArrayList<Bank>();
	/**
	 * Holds every node of every loaded or written tree, including children and nodes held in
	 * attributes, so any nested node can be read by its key; indexTree refuses a key that is
	 * already present.
	 */
	private final Map<ContentKey, ContentNode> index = new HashMap<ContentKey, ContentNode>();
	/**
	 * Maps each type, then each name, to the keys of top-level named content; it is a list because
	 * a name loaded twice gets two keys, and the insertion-ordered map keeps the order
	 * getContentByType returns.
	 */
	private final Map<NodeType, Map<String, List<ContentKey>>> named = new HashMap<NodeType, Map<String, List<ContentKey>>>();
	/**
	 * Holds only the primary repository's top-level nodes and content written later; bank content
	 * is never added, so close and copy never write it into the primary file.
	 */
	private final List<ContentNode> entries = new ArrayList<ContentNode>();
	/**
	 * Holds the records of the primary repository and of every bank; only records without a bank
	 * are saved.
	 */
	private final List<MetadataRecord> metadata = new ArrayList<MetadataRecord>();
	private final Set<String> disabledCheckpoints = new HashSet<String>();
	/**
	 * Only grows, so each anonymous key is tried at most once per store.
	 */
	private int anonymousCount;
	private boolean modified;

	XmlExamStore(File file, Document repository, boolean encrypted) throws ExamStoreException {
		this.file = file;
		this.encrypted = encrypted;
		this.name = repositoryName(file, repository);
		// With primary set and an empty prefix, top-level keys look like ITEM:Q1 for a node of
		// type attribute ITEM named Q1, and those nodes join entries so close saves them again.
		load(repository, null, "", true);
	}

	/**
	 * Opens an object bank beside the primary repository.
	 */
	void addBank(File bankFile, Document repository) throws ExamStoreException {
		// The name check runs before loading, so nothing from a second bank with the same name
		// reaches the index.
		Bank bank = new Bank(repositoryName(bankFile, repository));
		for (Bank open : banks) {
			if (open.getName().equals(bank.getName())) {
				throw new ExamStoreException("An object bank named " + bank.getName() + " is open already");
			}
		}
		banks.add(bank);
		// The bank-name prefix keeps bank keys apart from primary keys, e.g. bank Items gives
		// Items/ITEM:Q1; primary false keeps the bank's nodes out of entries.
		load(repository, bank, bank.getName() + "/", false);
	}

	/**
	 * Completes the references that name their content by type and name only.
	 */
	void resolveReferences() {
		// Scans every indexed node, including nested ones; references that already have a key or a
		// URI are left alone, and those whose name still finds nothing stay without a key until a
		// later call finds a match.
		for (ContentNode node : index.values()) {
			if (node.getType() == NodeType.REFERENCE && node.getLocalAttribute(AttributeKey.SYS_NODE_KEY) == null
					&& node.getLocalAttribute(AttributeKey.URI) == null) {
				// lookup may throw DuplicateMediaIdentifierException when several support files
				// share the name.
				ContentKey key = lookup((NodeType) node.getLocalAttribute(AttributeKey.SYS_REF_TYPE),
						(String) node.getLocalAttribute(AttributeKey.SYS_NODE_NAME));
				if (key != null) {
					node.setAttribute(AttributeKey.SYS_NODE_KEY, key);
				}
			}
		}
	}

	/**
	 * A name attribute on the root wins; otherwise the file name up to its last dot is used, e.g.
	 * exam.v2.xml gives exam.v2, while .hidden stays whole because the dot must be past position
	 * zero.
	 */
	private static String repositoryName(File repositoryFile, Document repository) {
		String declared = repository.getRootElement().getAttributeValue("name");
		if (declared != null) {
			return declared;
		}
		String fileName = repositoryFile.getName();
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	private void load(Document repository, Bank bank, String keyPrefix, boolean primary) throws ExamStoreException {
		Element root = repository.getRootElement();
		// Only a repository root is accepted, whether for the primary document or a bank.
		if (!RepositoryXml.REPOSITORY.equals(root.getName())) {
			throw new ExamStoreException("Not an exam repository: the root element is <" + root.getName() + ">");
		}
		String source = file == null ? null : file.getAbsolutePath();
		// Counts unnamed nodes per type within this one document, starting again for each loaded
		// document.
		Map<NodeType, Integer> unnamed = new HashMap<NodeType, Integer>();
		for (Object o : root.getChildren()) {
			Element element = (Element) o;
			if (RepositoryXml.isNode(element)) {
				String entryName = element.getAttributeValue("name");
				String key;
				if (entryName != null) {
					// Named keys join the prefix, the raw type attribute text and the name.
					key = keyPrefix + element.getAttributeValue("type") + ':' + entryName;
					// content named twice (media with a duplicate identifier, ...) keeps apart by a number
					for (int n = 1; index.containsKey(new ContentKey(key)); n++) {
						// The loop tries #1, #2 and so on until a key is free, so a second ITEM
						// named Q1 becomes ITEM:Q1#1 and a third ITEM:Q1#2; the node's name is
						// unchanged, so all of them are listed under Q1 in named.
						key = keyPrefix + element.getAttributeValue("type") + ':' + entryName + '#' + n;
					}
				} else {
					NodeType type = RepositoryXml.nodeType(element.getAttributeValue("type"), element);
					Integer count = unnamed.get(type);
					unnamed.put(type, count == null ? 1 : count + 1);
					// Unnamed keys number each type from 0, e.g. the first unnamed ITEM gets
					// ITEM:#0 and the second ITEM:#1.
					key = keyPrefix + type + ":#" + (count == null ? 0 : count);
				}
				ContentNode node = RepositoryXml.readNode(element, key, source, null);
				// register throws if any key within the node's tree is already indexed.
				register(node, entryName != null);
				if (primary) {
					entries.add(node);
				}
			} else if (RepositoryXml.METADATA.equals(element.getName())) {
				MetadataType type;
				try {
					// Enum.valueOf throws for an unknown name and for a missing attribute, and
					// both are caught here as RuntimeException and reported with the element.
					type = MetadataType.valueOf(element.getAttributeValue("type"));
				} catch (RuntimeException e) {
					throw new ExamStoreException("Unknown metadata type in " + RepositoryXml.describe(element));
				}
				String recordName = element.getAttributeValue("name");
				Map<String, Object> values = new LinkedHashMap<String, Object>();
				for (Object v : element.getChildren(RepositoryXml.VALUE)) {
					Element value = (Element) v;
					String base = keyPrefix + "metadata:" + type + ':' + recordName + '@' + value.getAttributeValue("name");
					values.put(value.getAttributeValue("name"), RepositoryXml.readValue(value, base, source, null));
				}
				// A missing record name is stored as the empty string, so record names compared in
				// readMetadata are not null for loaded records.
				metadata.add(new MetadataRecord(type, bank, recordName == null ? "" : recordName, values));
			} else {
				// Any element that is neither a node nor metadata aborts the load with an
				// exception.
				throw new ExamStoreException("Unexpected element <" + element.getName() + "> in the repository");
			}
		}
	}

	/**
	 * Adds the node and all nodes within it to the index; named content is also found by type and name.
	 */
	private void register(ContentNode node, boolean isNamed) throws ExamStoreException {
		// Indexing comes first, so a duplicate key throws before the node is listed by name.
		indexTree(node);
		if (isNamed) {
			Map<String, List<ContentKey>> byName = named.get(node.getType());
			if (byName == null) {
				byName = new LinkedHashMap<String, List<ContentKey>>();
				named.put(node.getType(), byName);
			}
			List<ContentKey> keys = byName.get(node.getName());
			if (keys == null) {
				keys = new ArrayList<ContentKey>(1);
				byName.put(node.getName(), keys);
			}
			// Keys are appended, so lookup returns the earliest registered one, e.g. primary
			// content before bank content of the same type and name.
			keys.add(node.getContentKey());
		}
	}

	private void indexTree(ContentNode node) throws ExamStoreException {
		// Map.put returns the previous node for the key, which signals a duplicate.
		if (index.put(node.getContentKey(), node) != null) {
			throw new ExamStoreException("The key " + node.getContentKey() + " is used twice");
		}
		// Recursing over children and attribute nodes is what lets readContent find any nested
		// node by its key.
		for (ContentNode held : heldNodes(node)) {
			indexTree(held);
		}
	}

	private void unindexTree(ContentNode node) {
		// Mirrors indexTree, dropping the keys of the whole tree before writeContent stores its
		// replacement.
		index.remove(node.getContentKey());
		for (ContentNode held : heldNodes(node)) {
			unindexTree(held);
		}
	}

	/**
	 * Returns the children of the node and the nodes held in its attributes.
	 */
	private static List<ContentNode> heldNodes(ContentNode node) {
		// Copying the children list lets the caller collect extra nodes without touching the
		// node's own children; attribute nodes follow the children.
		List<ContentNode> held = new ArrayList<ContentNode>(node.getChildren());
		for (Object value : node.getAttributeMap().values()) {
			if (value instanceof ContentNode) {
				held.add((ContentNode) value);
			} else if (value instanceof ContentNode[]) {
				for (ContentNode n : (ContentNode[]) value) {
					// Null slots in node arrays are skipped.
					if (n != null) {
						held.add(n);
					}
				}
			} else if (value instanceof ItemCrossReference) {
				// The nodes inside a cross reference's map count as held, so they are indexed and
				// checked like the other nodes.
				for (ContentNode[] nodes : ((ItemCrossReference) value).map().values()) {
					for (ContentNode n : nodes) {
						held.add(n);
					}
				}
			}
		}
		return held;
	}

	private ContentKey lookup(NodeType type, String contentName) {
		Map<String, List<ContentKey>> byName = type == null ? null : named.get(type);
		List<ContentKey> keys = byName == null ? null : byName.get(contentName);
		// A null type, an unknown name or an emptied key list all mean no match.
		if (keys == null || keys.isEmpty()) {
			return null;
		}
		// Several support files with one name are an error, while any other type takes its first
		// key.
		if (keys.size() > 1 && type == NodeType.SUPPORT_FILE) {
			throw new DuplicateMediaIdentifierException("More than one support file is named " + contentName + ": " + keys);
		}
		return keys.get(0);
	}

	@Override
	public URI getURI() {
		return file == null ? null : file.toURI();
	}

	@Override
	public ObjectBank[] listOpenObjectBanks() {
		// Returns the Bank instances themselves, which are the only values readMetadata and
		// writeMetadata match for a bank.
		return banks.toArray(new ObjectBank[banks.size()]);
	}

	@Override
	public String[] getObjectBankNames() {
		String[] names = new String[banks.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = banks.get(i).getName();
		}
		return names;
	}

	@Override
	public String[] getAssessmentNames() {
		return getContentByType(NodeType.ASSESSMENT);
	}

	@Override
	public String[] getResourceContainerNames() {
		return getContentByType(NodeType.CUSTOM_RESOURCE_CONTAINER);
	}

	@Override
	public String[] getContentByType(NodeType type) {
		Map<String, List<ContentKey>> byName = named.get(type);
		// Names come back in insertion order, each only once even if loaded twice, and include
		// bank content.
		return byName == null ? new String[0] : byName.keySet().toArray(new String[byName.size()]);
	}

	@Override
	public ContentKey getContentKey(NodeType type, String contentName) {
		Validator.notNull("type", type);
		return lookup(type, contentName);
	}

	@Override
	public String getIdentifier(ContentNode ref) {
		Validator.notNull("ref", ref);
		// For a reference the order is its stored key, then its URI, then a name lookup, and then
		// plain text such as ITEM:Q9 when nothing matches, so an identifier is returned even for
		// an unresolved reference.
		if (ref.getType() == NodeType.REFERENCE) {
			Object target = ref.getAttribute(AttributeKey.SYS_NODE_KEY);
			if (target != null) {
				return target.toString();
			}
			Object uri = ref.getAttribute(AttributeKey.URI);
			if (uri != null) {
				return uri.toString();
			}
			ContentKey key = lookup(ref.getContentType(), ref.getContentName());
			return key != null ? key.toString() : ref.getContentType() + ":" + ref.getContentName();
		}
		// Content that is not a reference is identified by its key or, without one, by its type
		// and name.
		return ref.getContentKey() != null ? ref.getContentKey().toString() : ref.getType() + ":" + ref.getName();
	}

	@Override
	public ContentNode readContent(ContentKey key, boolean validatePrereqs) throws ExamStoreException {
		return readContent(key, validatePrereqs, false);
	}

	@Override
	public ContentNode readContent(ContentKey key, boolean validatePrereqs, boolean traverseReferences) throws ExamStoreException {
		// A null key is reported the same way as an unknown key.
		ContentNode stored = key == null ? null : index.get(key);
		if (stored == null) {
			throw new ExamStoreException("The store " + name + " holds no content under the key " + key);
		}
		// The check walks the stored tree before any copy is made and is skipped while the
		// references checkpoint is disabled.
		if (validatePrereqs && !disabledCheckpoints.contains(REFERENCES_CHECKPOINT)) {
			checkReferences(stored, traverseReferences, new HashSet<ContentKey>());
		}
		// A reference with a URI is returned as a copy of itself, because it names nothing in the
		// store.
		if (stored.getType() == NodeType.REFERENCE && stored.getLocalAttribute(AttributeKey.URI) == null) {
			// a reference stands for the content it names
			return readReferencedContent(stored, validatePrereqs, traverseReferences);
		}
		// Returning a copy keeps callers' changes out of the index.
		return copy(stored, null);
	}

	private void checkReferences(ContentNode node, boolean traverse, Set<ContentKey> visited) throws ExamStoreException {
		// The visited set holds keys, so a reference cycle ends when traversal returns to a key;
		// nodes without a key are never tracked.
		if (node.getContentKey() != null && !visited.add(node.getContentKey())) {
			return;
		}
		if (node.getType() == NodeType.REFERENCE && node.getLocalAttribute(AttributeKey.URI) == null) {
			// Unlike readReferencedContent, this check does not fall back to a name lookup, so a
			// reference without a resolved key fails here.
			ContentKey target = (ContentKey) node.getLocalAttribute(AttributeKey.SYS_NODE_KEY);
			ContentNode referenced = target == null ? null : index.get(target);
			if (referenced == null) {
				throw new UnsatisfiedReferenceException("The reference " + node + " names no content of the store");
			}
			// With traverse set, the referenced tree is checked too, so references reached through
			// other references must also resolve.
			if (traverse) {
				checkReferences(referenced, true, visited);
			}
		}
		// A reference's own held nodes are checked as well as those of ordinary nodes.
		for (ContentNode held : heldNodes(node)) {
			checkReferences(held, traverse, visited);
		}
	}

	@Override
	public ContentNode readReferencedContent(ContentNode node, boolean validatePrereqs, boolean traverseReferences) throws ExamStoreException {
		Validator.notNull("node", node);
		// A node that is not a reference skips the loop and is returned as passed, not copied.
		ContentNode current = node;
		for (int depth = 0; current.getType() == NodeType.REFERENCE; depth++) {
			if (depth == MAX_REFERENCE_DEPTH) {
				throw new ExamStoreException("The reference " + node + " does not lead to content");
			}
			// URI references are refused here, while readContent returns them as copies, so a
			// chain that reaches one throws.
			if (current.getAttribute(AttributeKey.URI) != null) {
				throw new ExamStoreException("The reference " + current + " names content outside the store: " + current.getAttribute(AttributeKey.URI));
			}
			ContentKey target = (ContentKey) current.getAttribute(AttributeKey.SYS_NODE_KEY);
			if (target == null) {
				// Falls back to a name lookup for references whose key was never set, such as ones
				// built outside the store.
				target = lookup(current.getContentType(), current.getContentName());
			}
			if (target == null) {
				throw new UnsatisfiedReferenceException("The reference " + current + " names no content of the store");
			}
			ContentNode stored = index.get(target);
			// Intermediate references are followed in the index without copying, and only the
			// final non-reference goes through readContent, which checks and copies it; for
			// example R1 naming R2 naming ITEM:Q1 takes two hops and returns a copy of Q1.
			current = stored != null && stored.getType() == NodeType.REFERENCE ? stored : readContent(target, validatePrereqs, traverseReferences);
		}
		return current;
	}

	@Override
	public ContentNode readExam(String examName, Random random) throws ExamStoreException {
		ContentKey key = getContentKey(NodeType.ASSESSMENT, examName);
		if (key == null) {
			throw new ExamStoreException("The store " + name + " holds no assessment named " + examName);
		}
		ContentNode root = index.get(key);
		List<ContentKey> forms = new ArrayList<ContentKey>();
		// Children that are resolved references to assessments count as forms of this exam.
		for (ContentNode child : root.getChildren()) {
			if (child.getType() == NodeType.REFERENCE && child.getAttribute(AttributeKey.SYS_REF_TYPE) == NodeType.ASSESSMENT
					&& child.getAttribute(AttributeKey.SYS_NODE_KEY) != null) {
				forms.add((ContentKey) child.getAttribute(AttributeKey.SYS_NODE_KEY));
			}
		}
		if (!forms.isEmpty()) {
			// One form is picked uniformly, e.g. nextInt(3) for three forms; without forms the
			// assessment itself is read and random is not used.
			key = forms.get(random.nextInt(forms.size()));
		}
		return readContent(key, true);
	}

	@Override
	public MetadataRecord[] readMetadata(MetadataType mdType, ObjectBank bank) {
		List<MetadataRecord> records = new ArrayList<MetadataRecord>();
		for (MetadataRecord record : metadata) {
			// A null bank selects the primary repository's records.
			if (record.getType() == mdType && record.getBank() == bank) {
				records.add(record);
			}
		}
		return records.toArray(new MetadataRecord[records.size()]);
	}

	@Override
	public MetadataRecord readMetadata(MetadataType mdType, ObjectBank bank, String metadataLabel) {
		// Returns the first record with the given name, or null when none matches.
		for (MetadataRecord record : readMetadata(mdType, bank)) {
			if (record.getName().equals(metadataLabel)) {
				return record;
			}
		}
		return null;
	}

	@Override
	public String[] getMetadataRecordNames(MetadataType mdType, ObjectBank bank) {
		MetadataRecord[] records = readMetadata(mdType, bank);
		String[] names = new String[records.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = records[i].getName();
		}
		return names;
	}

	@Override
	public int writeMetadata(MetadataRecord record) throws ExamStoreException {
		Validator.notNull("record", record);
		// Only a bank open in this store is accepted.
		if (record.getBank() != null && !banks.contains(record.getBank())) {
			throw new ExamStoreException("The object bank " + record.getBank() + " is not open in the store");
		}
		MetadataRecord old = readMetadata(record.getType(), record.getBank(), record.getName());
		if (old != null) {
			// The record with the same type, bank and name is replaced, and the new one is
			// appended, so a replaced record moves to the end.
			metadata.remove(old);
		}
		metadata.add(record);
		modified = true;
		// Returns the number of records of that type and bank after the write, e.g. 2 existing
		// plus a new name gives 3, while replacing one of them leaves 2.
		return readMetadata(record.getType(), record.getBank()).length;
	}

	@Override
	public ContentKey writeContent(ContentNode content) throws ExamStoreException {
		Validator.notNull("content", content);
		if (content.getName() == null) {
			throw new ExamStoreException("Named content needs a name: " + content);
		}
		// The key has no bank prefix, so written content always lands in the primary namespace,
		// and a loaded duplicate such as ITEM:Q1#1 is never replaced by it.
		ContentKey key = new ContentKey(content.getType() + ":" + content.getName());
		ContentNode old = index.get(key);
		if (old != null) {
			// The old tree leaves the index, entries and the name list before the new one is
			// registered, so register does not see its keys as duplicates.
			unindexTree(old);
			entries.remove(old);
			named.get(old.getType()).get(old.getName()).remove(key);
		}
		// rekey stores a copy, so later changes to the caller's node do not reach the store, and
		// nested nodes get keys derived from the new key.
		ContentNode stored = rekey(content, key.toString(), null);
		register(stored, true);
		entries.add(stored);
		// Resolving again lets references in the new content, and older unresolved references
		// naming it, pick up their keys.
		resolveReferences();
		modified = true;
		return key;
	}

	@Override
	public ContentKey writeAnonymousContent(ContentNode content) throws ExamStoreException {
		Validator.notNull("content", content);
		ContentKey key;
		do {
			// Keys run anonymous:0, anonymous:1 and so on, skipping any already indexed.
			key = new ContentKey("anonymous:" + anonymousCount++);
		} while (index.containsKey(key));
		ContentNode stored = rekey(content, key.toString(), null);
		// Anonymous content is not listed by name and references are not resolved again after it
		// is written.
		register(stored, false);
		entries.add(stored);
		modified = true;
		return key;
	}

	@Override
	public ContentNode makeReference(NodeType type, String contentName) throws ExamStoreException {
		ContentKey key = getContentKey(type, contentName);
		if (key == null) {
			throw new ExamStoreException("The store " + name + " holds no " + type + " named " + contentName);
		}
		// The reference is returned to the caller, not stored; its key is set so reads need no
		// name lookup.
		ContentNode reference = new ContentNode(NodeType.REFERENCE, contentName);
		reference.setAttribute(AttributeKey.SYS_REF_TYPE, type);
		reference.setAttribute(AttributeKey.SYS_NODE_NAME, contentName);
		reference.setAttribute(AttributeKey.SYS_NODE_KEY, key);
		return reference;
	}

	@Override
	public ContentNode writeExternalReference(String uri, NodeType type, String contentName, Collection<NodeFault> errors) throws ExamStoreException {
		Validator.notEmpty("uri", uri);
		ContentNode reference = new ContentNode(NodeType.REFERENCE, contentName);
		reference.setAttribute(AttributeKey.SYS_REF_TYPE, type);
		reference.setAttribute(AttributeKey.SYS_NODE_NAME, contentName);
		reference.setAttribute(AttributeKey.URI, uri);
		// A missing external target is added to errors instead of thrown, and the reference is
		// stored anyway.
		if (!resolveUri(uri).exists()) {
			errors.add(new NodeFault(contentName, "the external content " + uri + " does not exist"));
		}
		// Reading without validation returns a copy of the stored reference, since a URI reference
		// is returned as itself.
		return readContent(writeAnonymousContent(reference), false);
	}

	private File resolveUri(String uri) {
		try {
			// An absolute URI is turned into a file; a URI that File cannot take, or text that is
			// no URI, throws and falls through to the path handling.
			URI parsed = new URI(uri);
			if (parsed.isAbsolute()) {
				return new File(parsed);
			}
		} catch (Exception e) {
			// not a URI: a path
		}
		File path = new File(uri);
		// A relative path is resolved against the repository file's folder, e.g. media/a.png
		// beside /x/exam.xml gives /x/media/a.png; without a file it stays relative to the working
		// directory.
		return path.isAbsolute() || file == null ? path : new File(file.getAbsoluteFile().getParentFile(), uri);
	}

	@Override
	public ExamStore copy(URI uri, EntryTransformer transformer) throws ExamStoreException {
		Validator.notNull("uri", uri);
		Element root = new Element(RepositoryXml.REPOSITORY).setAttribute("name", name);
		for (ContentNode entry : entries) {
			// Each entry is copied before the transformer sees it, so the store is unchanged; a
			// null result drops the entry.
			ContentNode transformed = transformer == null ? copy(entry, null) : transformer.transform(copy(entry, null));
			if (transformed != null) {
				root.addContent(RepositoryXml.writeNode(transformed));
			}
		}
		// Bank metadata is left out, as in close, and the store opened from the written file gets
		// no banks from this one.
		addMetadata(root);
		File target = new File(uri);
		write(new Document(root), target);
		return RepositoryFactory.openExamStore(target);
	}

	@Override
	public void transform(URI sourceUrl, ContentNodeTransformer transformer) throws ExamStoreException {
		Validator.notNull("sourceUrl", sourceUrl);
		XmlExamStore source = (XmlExamStore) RepositoryFactory.openExamStore(new File(sourceUrl));
		// Only the source store's primary entries are taken; each is copied, transformed, then
		// written here.
		for (ContentNode entry : source.entries) {
			ContentNode read = source.copy(entry, null);
			ContentNode transformed = transformer == null ? read : transformer.transform(read);
			if (transformed == null) {
				continue;
			}
			// Named results replace content of the same type and name; unnamed ones get new
			// anonymous keys.
			if (transformed.getName() != null) {
				writeContent(transformed);
			} else {
				writeAnonymousContent(transformed);
			}
		}
	}

	@Override
	public void validateReferences(boolean isIncludeUris) throws ExamStoreException {
		if (disabledCheckpoints.contains(REFERENCES_CHECKPOINT)) {
			return;
		}
		// Faults are gathered over every reference, so one exception lists them all.
		List<String> faults = new ArrayList<String>();
		for (ContentNode node : index.values()) {
			if (node.getType() != NodeType.REFERENCE) {
				continue;
			}
			Object uri = node.getLocalAttribute(AttributeKey.URI);
			if (uri != null) {
				// URI targets are checked on disk only when asked; references with a URI are never
				// checked against the index.
				if (isIncludeUris && !resolveUri(uri.toString()).exists()) {
					faults.add(node + " -> " + uri);
				}
			} else {
				Object target = node.getLocalAttribute(AttributeKey.SYS_NODE_KEY);
				// A reference without a key fails here even when a name lookup would find its
				// content.
				if (target == null || !index.containsKey(target)) {
					faults.add(node + " -> " + node.getContentType() + " " + node.getContentName());
				}
			}
		}
		if (!faults.isEmpty()) {
			throw new UnsatisfiedReferenceException("Unsatisfied references: " + faults);
		}
	}

	@Override
	public void enableValidation(String checkpoint) {
		disabledCheckpoints.remove(checkpoint);
	}

	@Override
	public void disableValidation(String checkpoint) {
		disabledCheckpoints.add(checkpoint);
	}

	@Override
	public void close() throws ExamStoreException {
		// Nothing is written unless content or metadata changed and the store has a file.
		if (!modified || file == null) {
			return;
		}
		if (encrypted) {
			// modified stays set, so every later close warns again.
			LOG.warn("Content written to the encrypted repository " + file + " is not saved");
			return;
		}
		Element root = new Element(RepositoryXml.REPOSITORY).setAttribute("name", name);
		for (ContentNode entry : entries) {
			root.addContent(RepositoryXml.writeNode(entry));
		}
		addMetadata(root);
		write(new Document(root), file);
		// Cleared only after a successful write, so a failed save leaves the changes marked.
		modified = false;
	}

	private void addMetadata(Element root) {
		for (MetadataRecord record : metadata) {
			// Records of a bank are skipped, so bank metadata is kept only in memory.
			if (record.getBank() != null) {
				continue;
			}
			Element element = new Element(RepositoryXml.METADATA).setAttribute("type", record.getType().name()).setAttribute("name", record.getName());
			for (Map.Entry<String, Object> value : record.getValues().entrySet()) {
				element.addContent(RepositoryXml.writeValue(RepositoryXml.VALUE, value.getValue()).setAttribute("name", value.getKey()));
			}
			root.addContent(element);
		}
	}

	private static void write(Document document, File target) throws ExamStoreException {
		try {
			// Missing parent folders are created before the file is opened.
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(target);
			try {
				// Preserved text mode keeps whitespace inside text content as it was read.
				new XMLOutputter(Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE)).output(document, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ExamStoreException("Cannot write the repository " + target, e);
		}
	}

	/**
	 * Returns a copy of the node with everything within it; the copy keeps the keys.
	 */
	private static ContentNode copy(ContentNode node, ContentNode parent) {
		// The copy keeps the key and source, so it can still be matched to stored content by key.
		ContentNode result = new ContentNode(node.getType(), node.getName(), node.getContentKey(), node.getSource());
		result.setParent(parent);
		for (Map.Entry<AttributeKey, Object> attribute : node.getAttributeMap().entrySet()) {
			result.setAttribute(attribute.getKey(), copyValue(attribute.getValue(), result));
		}
		for (ContentNode child : node.getChildren()) {
			result.getChildrenForUpdate().add(copy(child, result));
		}
		return result;
	}

	private static Object copyValue(Object value, ContentNode holder) {
		// Nested nodes are copied deeply with the holder as parent; arrays, lists, sets and maps
		// are copied shallowly, and any other value, including a cross reference, is shared by
		// original and copy.
		if (value instanceof ContentNode) {
			return copy((ContentNode) value, holder);
		} else if (value instanceof ContentNode[]) {
			ContentNode[] nodes = (ContentNode[]) value;
			ContentNode[] result = new ContentNode[nodes.length];
			for (int i = 0; i < nodes.length; i++) {
				result[i] = nodes[i] == null ? null : copy(nodes[i], holder);
			}
			return result;
		} else if (value instanceof Object[]) {
			return ((Object[]) value).clone();
		} else if (value instanceof byte[]) {
			return ((byte[]) value).clone();
		} else if (value instanceof List) {
			return new ArrayList<Object>((List<?>) value);
		} else if (value instanceof Set) {
			return new LinkedHashSet<Object>((Set<?>) value);
		} else if (value instanceof Map) {
			return new LinkedHashMap<Object, Object>((Map<?, ?>) value);
		}
		return value;
	}

	/**
	 * Returns a copy of the node keyed for this store: the node takes the key, the nodes within it keys
	 * derived from it.
	 */
	private static ContentNode rekey(ContentNode node, String key, ContentNode parent) {
		ContentNode result = new ContentNode(node.getType(), node.getName(), new ContentKey(key), node.getSource());
		result.setParent(parent);
		for (Map.Entry<AttributeKey, Object> attribute : node.getAttributeMap().entrySet()) {
			Object value = attribute.getValue();
			// Derived keys follow one scheme: with key ITEM:Q1, a node in attribute A gets
			// ITEM:Q1@A, its array slot 2 gets ITEM:Q1@A[2], the children get ITEM:Q1/0,
			// ITEM:Q1/1, and a grandchild ITEM:Q1/0/0.
			String base = key + "@" + attribute.getKey().name();
			if (value instanceof ContentNode) {
				value = rekey((ContentNode) value, base, result);
			} else if (value instanceof ContentNode[]) {
				ContentNode[] nodes = (ContentNode[]) value;
				ContentNode[] keyed = (ContentNode[]) Array.newInstance(ContentNode.class, nodes.length);
				for (int i = 0; i < nodes.length; i++) {
					keyed[i] = rekey(nodes[i], base + "[" + i + "]", result);
				}
				value = keyed;
			} else {
				// Other values, including cross references, are copied by copyValue, so nodes
				// inside them keep their previous keys.
				value = copyValue(value, result);
			}
			result.setAttribute(attribute.getKey(), value);
		}
		// Child numbering starts at 0 under each parent.
		int index = 0;
		for (ContentNode child : node.getChildren()) {
			result.getChildrenForUpdate().add(rekey(child, key + "/" + index++, result));
		}
		return result;
	}

	@Override
	public String toString() {
		return "ExamStore[" + name + (file != null ? ", " + file : "") + ']';
	}
}
