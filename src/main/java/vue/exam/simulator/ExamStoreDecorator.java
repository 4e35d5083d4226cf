/*
 * Wraps another exam store, passing most calls straight through but caching content nodes by key
 * and metadata records by type and bank in maps the caller supplies. Reading an exam picks one
 * referenced assessment form at random, loads it through the cache and walks its tree to register
 * each non-reference node, snapshotting the child lists and child metadata of assessments,
 * sections and object banks. Closing the store writes those snapshots back onto the cached nodes,
 * resetting their child lists to what was first read.
 */
package vue.exam.simulator;

import com.vue.util.Validator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ContentNodeTransformer;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.repo.EntryTransformer;
import vue.exam.core.repo.UnsatisfiedReferenceException;
import vue.exam.core.script.api.ImmutableSection;

public final class ExamStoreDecorator implements ExamStore {
    /**
     * Child-metadata attribute saved per section-type node key when its children are snapshotted;
     * the stored value may be null when the node had none.
     */
    private final Map<ContentKey, ContentNode[]> childMetadata;
    /**
     * Metadata records cached first by metadata type, then by object bank; filled lazily by
     * readMetadata.
     */
    private final Map<MetadataType, Map<ObjectBank, MetadataRecord[]>> metadataCache;
    private final ExamStore delegate;
    /**
     * Every node registered so far, whether read through readContent or found while indexing an
     * exam tree; the constructor keeps the caller's map itself.
     */
    private final Map<ContentKey, ContentNode> nodesByKey;
    /**
     * Snapshot of each section-type node's children as an array, taken when it enters the cache;
     * close uses it to reset the live child list.
     */
    private final Map<ContentKey, ContentNode[]> childrenByKey;
    /**
     * Randomness for readExam(String), so repeated calls may pick different assessment forms.
     */
    private final Random random = new Random();

    /**
     * Registers the subtree under a node: each child goes through extracted, then any node held in
     * the EXPERIMENTAL_CONTENT attribute is registered directly and indexed the same way. The node
     * passed in is not itself registered here.
     */
    private void indexChildren(ContentNode refs) {
        for (ContentNode child : refs.getChildren()) {
            extracted(child);
        }
        if (refs.getAttribute(AttributeKey.EXPERIMENTAL_CONTENT) != null) {
            ContentNode experimental = (ContentNode) refs.getAttribute(AttributeKey.EXPERIMENTAL_CONTENT);
            // Unlike extracted, this put neither skips references nor snapshots children.
            nodesByKey.put(experimental.getContentKey(), experimental);
            this.indexChildren(experimental);
        }
    }

    /**
     * Registers one node and recurses into its subtree; reference nodes are skipped entirely, so
     * what they point at is neither registered nor descended into here. Assessments, sections and
     * object banks get their children snapshotted before recursion, so the snapshot holds the list
     * as read.
     */
    private void extracted(ContentNode child) {
        if (child.getType() == NodeType.REFERENCE) {
            return;
        }
        nodesByKey.put(child.getContentKey(), child);
        if (sectionTypes.contains(child.getContentType())) {
            this.cacheChildren(child);
        }
        indexChildren(child);
    }

    @Override
    public void close() throws ExamStoreException {
        // Iterates a copy of the entries rather than the live map. Only section-type nodes are
        // reset, and restoreChildren expects childrenByKey to hold an array for each such key.
        for (Map.Entry<ContentKey, ContentNode> entry : new HashMap<ContentKey, ContentNode>(nodesByKey).entrySet()) {
            if (sectionTypes.contains(entry.getValue().getContentType()))
                restoreChildren(entry.getValue());
        }
        SimulationInitializer.log.debug(strings[3]);
    }

    /**
     * Content types whose child lists are snapshotted on caching and reset on close.
     */
    private static final Collection<NodeType> sectionTypes = Arrays.asList(NodeType.ASSESSMENT, NodeType.SECTION, NodeType.OBJECT_BANK);

    /**
     * Keeps the given maps as they are, so entries already present count as cached and everything
     * this store caches lands in the caller's maps.
     */
    public ExamStoreDecorator(ExamStore delegate, Map<ContentKey, ContentNode> nodesByKey, Map<ContentKey, ContentNode[]> childMetadata, Map<ContentKey, ContentNode[]> childrenByKey,
                              Map<MetadataType, Map<ObjectBank, MetadataRecord[]>> userIdMetadat) {
        this.delegate = delegate;
        this.nodesByKey = nodesByKey;
        this.childMetadata = childMetadata;
        this.childrenByKey = childrenByKey;
        this.metadataCache = userIdMetadat;
    }


    private void cacheChildren(ContentNode child) {
        ContentKey key = child.getContentKey();
        // Array sized by childCount, taken before any later change to the node's children.
        childrenByKey.put(key, child.getChildren().toArray(new ContentNode[child.childCount()]));
        // Stores whatever the CHILD_METADATA attribute holds, including null, so restoreChildren
        // can tell whether to put it back.
        childMetadata.put(key, (ContentNode[]) child.getAttribute(AttributeKey.CHILD_METADATA));
    }

    @Override
    public URI getURI() {
        return delegate.getURI();
    }

    @Override
    public ObjectBank[] listOpenObjectBanks() {
        return delegate.listOpenObjectBanks();
    }

    @Override
    public ExamStore copy(URI uri, EntryTransformer transformer) throws ExamStoreException {
        return delegate.copy(uri, transformer);
    }

    @Override
    public String getIdentifier(ContentNode ref) {
        return delegate.getIdentifier(ref);
    }

    @Override
    public void enableValidation(String checkpoint) {
        delegate.enableValidation(checkpoint);
    }

    @Override
    public String[] getObjectBankNames() throws ExamStoreException {
        return delegate.getObjectBankNames();
    }

    @Override
    public String[] getAssessmentNames() throws ExamStoreException {
        return delegate.getAssessmentNames();
    }

    @Override
    public String[] getResourceContainerNames() throws ExamStoreException {
        return delegate.getResourceContainerNames();
    }

    @Override
    public void disableValidation(String checkpoint) {
        delegate.disableValidation(checkpoint);
    }

    @Override
    public String[] getContentByType(NodeType type) throws ExamStoreException {
        return delegate.getContentByType(type);
    }

    @Override
    public ContentKey getContentKey(NodeType type, String name) throws ExamStoreException {
        return delegate.getContentKey(type, name);
    }

    @Override
    public String[] getMetadataRecordNames(MetadataType mdType, ObjectBank bank) throws ExamStoreException {
        return delegate.getMetadataRecordNames(mdType, bank);
    }

    @Override
    public MetadataRecord readMetadata(MetadataType mdType, ObjectBank bank, String metadataLabel) throws ExamStoreException {
        return delegate.readMetadata(mdType, bank, metadataLabel);
    }

    @Override
    public void transform(URI sourceUrl, ContentNodeTransformer checkpoint) throws ExamStoreException {
        delegate.transform(sourceUrl, checkpoint);
    }

    @Override
    public int writeMetadata(MetadataRecord metadata) throws ExamStoreException {
        return delegate.writeMetadata(metadata);
    }

    /**
     * Message table filled by the static initializer; its entries serve as validation names and
     * message fragments in readReferencedContent, readContent by type, collectUnmetPreconditions
     * and close.
     */
    private static final String[] strings;

    public String[] getAccommodationNames(String resourceName) throws ExamStoreException {
        // Goes through readExam(String), so with several assessment forms each call may read a
        // different, randomly chosen form.
        ContentNode exam = this.readExam(resourceName);
        ContentNode[] accommodations = (ContentNode[]) exam.getAttribute(AttributeKey.ACCOMMODATIONS);
        // A missing ACCOMMODATIONS attribute yields the shared empty array instead of null.
        if (accommodations == null) return SimulationInitializer.emptyStrings;
        String[] accommodationName = new String[accommodations.length];
        for (int i = 0, len = accommodations.length; i < len; i++) {
            accommodationName[i] = accommodations[i].getName();
        }

        return accommodationName;
    }

    /**
     * Reports sections absent from the given list that carry a local precondition or
     * child-precondition attribute, one message per occurrence. Only SECTION children inside
     * snapshotted child arrays are examined, so a section held in several snapshots is checked,
     * and possibly reported, once per snapshot. Every examined section gets PREFILL_SEQUENCER set
     * to true, matched or not.
     */
    public List<String> collectUnmetPreconditions(Collection<ImmutableSection> sectionList) {
        List<String> couldNotEnqueue = new ArrayList<String>();
        for (ContentNode[] nodes : childrenByKey.values()) {
            for (ContentNode node : nodes) {
                if (NodeType.SECTION.equals(node.getType())) {
                    boolean isAdded = false;
                    for (ImmutableSection sequence : sectionList) {
                        // Matching is by name only; the loop keeps going after a match, which does
                        // not change the outcome.
                        if (sequence.getName().equals(node.getName())) isAdded = true;
                    }
                    if (!isAdded) {
                        if (node.getLocalAttribute(AttributeKey.CHILD_PRECONDITIONS) != null || node.getLocalAttribute(AttributeKey.PRECONDITION) != null) {
                            couldNotEnqueue.add(strings[1] + node.getName() + strings[2]);
                        }
                    }
                    node.setAttribute(AttributeKey.PREFILL_SEQUENCER, Boolean.TRUE);
                }
            }
        }
        return couldNotEnqueue;
    }

    @Override
    public ContentNode writeExternalReference(String uri, NodeType type, String name, Collection<NodeFault> errors) throws ExamStoreException {
        return delegate.writeExternalReference(uri, type, name, errors);
    }

    @Override
    public ContentKey writeAnonymousContent(ContentNode content) throws ExamStoreException {
        return delegate.writeAnonymousContent(content);
    }

    @Override
    public ContentNode makeReference(NodeType type, String name) throws ExamStoreException {
        return delegate.makeReference(type, name);
    }

    @Override
    public ContentKey writeContent(ContentNode content) throws ExamStoreException {
        return delegate.writeContent(content);
    }

    @Override
    public ContentNode readContent(ContentKey key, boolean validatePrereqs) throws ExamStoreException {
        // The two-argument form always asks for reference traversal.
        return readContent(key, validatePrereqs, true);
    }

    @Override
    public ContentNode readContent(ContentKey key, boolean validatePrereqs, boolean traverseReferences) throws ExamStoreException {
        // A cache hit returns the stored node whatever flags were passed.
        ContentNode node = nodesByKey.get(key);
        if (node == null) {
            // On a miss the delegate is always asked with validation and traversal on, ignoring
            // the caller's flags, so the cached node is the same whichever caller loaded it first.
            node = delegate.readContent(key, true, true);
            nodesByKey.put(key, node);
            // Only assessments, sections and object banks get their children snapshotted for
            // close.
            if (sectionTypes.contains(node.getContentType())) {
                this.cacheChildren(node);
            }
        }
        return node;
    }

    @Override
    public ContentNode readReferencedContent(ContentNode node, boolean validatePrereqs, boolean traverseReferences) throws ExamStoreException {
        // A null node is rejected before any work.
        Validator.notNull(strings[0], node);

        ContentNode done = node;
        // A reference is resolved from the cache without passing it on to the delegate
        if (done.getType() == NodeType.REFERENCE) {
            // Follows chains of references: each step loads SYS_NODE_KEY through the cache until a
            // non-reference node comes back, and a step whose target type is itself REFERENCE
            // reads with both flags off. A reference to a reference to a section, for example,
            // takes two steps.
            while (done.getType() == NodeType.REFERENCE) {
                ContentKey key = (ContentKey) done.getAttribute(AttributeKey.SYS_NODE_KEY);
                done = (NodeType) done.getAttribute(AttributeKey.SYS_REF_TYPE) == NodeType.REFERENCE ? this.readContent(key, false, false) : this.readContent(key, validatePrereqs, traverseReferences);
            }
            return done;
        }

        // Non-reference nodes go to the delegate; the node passed in is returned, not what the
        // delegate returns.
        delegate.readReferencedContent(done, validatePrereqs, traverseReferences);
        return done;
    }

    /**
     * Loads every item of a type by name through the cache; the HashSet drops nodes that compare
     * equal, so the result can be smaller than the name list.
     */
    public Set<ContentNode> readContent(NodeType type, boolean validatePrereqs, boolean traverseReferences) throws ExamStoreException {
        Validator.notNull(strings[4], type);
        Set<ContentNode> nodes = new HashSet<ContentNode>();
        for (String name : getContentByType(type))
            nodes.add(readContent(getContentKey(type, name), validatePrereqs, traverseReferences));
        return nodes;
    }

    @Override
    public MetadataRecord[] readMetadata(MetadataType mdType, ObjectBank bank) throws ExamStoreException {
        // Two-level lazy cache: the per-type map is created on first use, and a record array is
        // fetched from the delegate only when missing.
        Map<ObjectBank, MetadataRecord[]> byType = metadataCache.get(mdType);
        if (byType == null) {
            byType = new HashMap<ObjectBank, MetadataRecord[]>();
            metadataCache.put(mdType, byType);
        }

        MetadataRecord[] records = byType.get(bank);
        // A null from the delegate is stored but reads back as missing, so that bank is asked
        // again next time.
        if (records == null) {
            records = delegate.readMetadata(mdType, bank);
            byType.put(bank, records);
        }

        return records;

    }

    @Override
    public void validateReferences(boolean isIncludeUris) throws ExamStoreException, UnsatisfiedReferenceException {
        delegate.validateReferences(isIncludeUris);
    }

    /**
     * Replaces the live child list with the snapshot taken when the node was cached. Child
     * metadata is put back only if a non-null snapshot exists; otherwise the current attribute is
     * left as it is.
     */
    private void restoreChildren(ContentNode node) {
        node.getChildrenForUpdate().clear();
        node.getChildrenForUpdate().addAll(Arrays.asList(childrenByKey.get(node.getContentKey())));
        ContentNode[] meta = childMetadata.get(node.getContentKey());
        if (meta != null) node.setAttribute(AttributeKey.CHILD_METADATA, meta);
    }

    /**
     * Uses the store's own Random.
     */
    public ContentNode readExam(String name) throws ExamStoreException {
        return readExam(name, random);
    }

    @Override
    public ContentNode readExam(String name, Random random) throws ExamStoreException {
        // The named assessment is read straight from the delegate, without caching, only to find
        // the forms it references.
        ContentKey key = getContentKey(NodeType.ASSESSMENT, name);
        ContentNode root = delegate.readContent(key, false, false);

        List<ContentKey> assessmentKeys = new ArrayList<ContentKey>(root.childCount());
        // Collects the keys of direct child references whose target type is ASSESSMENT; all other
        // children, including references of other types, are ignored.
        for (Iterator<ContentNode> iterator = root.childIterator(); iterator.hasNext(); ) {
            ContentNode node = iterator.next();
            if (NodeType.REFERENCE == node.getType()) {
                if (NodeType.ASSESSMENT == node.getAttribute(AttributeKey.SYS_REF_TYPE)) {
                    assessmentKeys.add((ContentKey) node.getAttribute(AttributeKey.SYS_NODE_KEY));
                }
            }
        }

        // Pick one of the referenced assessment forms at random, if there are any
        if (!assessmentKeys.isEmpty()) {
            // nextInt(size) gives an index from 0 to size-1, so with three form references,
            // indexes 0, 1 and 2 are equally likely. With none, the named assessment itself is
            // loaded below.
            int randomIndex = random.nextInt(assessmentKeys.size());
            key = assessmentKeys.get(randomIndex);
        }
        // The chosen form is loaded through the cache, then its whole tree is registered so later
        // readContent and readReferencedContent calls hit the cache.
        root = this.readContent(key, true);
        indexChildren(root);
        return root;
    }

    // Decodes the obfuscated string table
    static {
        // Each character is XORed with one of five fixed values picked by its position modulo 5,
        // and the result is interned.
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
