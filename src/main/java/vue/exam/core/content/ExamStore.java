package vue.exam.core.content;

import java.net.URI;
import java.util.Collection;
import java.util.Random;

import vue.exam.core.repo.EntryTransformer;
import vue.exam.core.repo.UnsatisfiedReferenceException;

/**
 * The store of an exam's content: it hands out content nodes by {@link ContentKey}, finds the keys of
 * named content by type and name, and holds metadata records. A store is read from a primary repository
 * and may have object banks (further repositories) open beside it.
 */
public interface ExamStore {

	/**
	 * An object bank open in a store: a further repository whose content the store hands out.
	 */
	interface ObjectBank {

		String getName();
	}

	/**
	 * Returns the location of the primary repository.
	 */
	URI getURI();

	ObjectBank[] listOpenObjectBanks();

	String[] getObjectBankNames() throws ExamStoreException;

	/**
	 * Returns the names of the assessments (content of type {@link NodeType#ASSESSMENT}).
	 */
	String[] getAssessmentNames() throws ExamStoreException;

	/**
	 * Returns the names of the custom resource containers.
	 */
	String[] getResourceContainerNames() throws ExamStoreException;

	/**
	 * Returns the names of the named content of the specified type.
	 */
	String[] getContentByType(NodeType type) throws ExamStoreException;

	/**
	 * Returns the key of the named content of the specified type, or <code>null</code> when the store has none.
	 */
	ContentKey getContentKey(NodeType type, String name) throws ExamStoreException;

	/**
	 * Returns an identifier of the content that the node stands for (the referenced content for a reference).
	 */
	String getIdentifier(ContentNode ref);

	/**
	 * Returns a copy of the content stored under the key.
	 *
	 * @param validatePrereqs whether the references within the content are checked
	 * @throws ExamStoreException when the store holds no content under the key
	 */
	ContentNode readContent(ContentKey key, boolean validatePrereqs) throws ExamStoreException;

	/**
	 * Returns a copy of the content stored under the key.
	 *
	 * @param validatePrereqs whether the references within the content are checked
	 * @param traverseReferences whether that check goes on into the referenced content
	 * @throws ExamStoreException when the store holds no content under the key
	 */
	ContentNode readContent(ContentKey key, boolean validatePrereqs, boolean traverseReferences) throws ExamStoreException;

	/**
	 * Returns the content that the node stands for: the referenced content for a reference (following
	 * references to references), the node itself otherwise.
	 */
	ContentNode readReferencedContent(ContentNode node, boolean validatePrereqs, boolean traverseReferences) throws ExamStoreException;

	/**
	 * Reads the named assessment; when it refers to assessment forms, one of them picked by the random
	 * source is read instead.
	 */
	ContentNode readExam(String name, Random random) throws ExamStoreException;

	/**
	 * Returns the metadata records of the type of the object bank, or of the store itself for a
	 * <code>null</code> bank (an empty array when there are none).
	 */
	MetadataRecord[] readMetadata(MetadataType mdType, ObjectBank bank) throws ExamStoreException;

	/**
	 * Returns the named metadata record, or <code>null</code>.
	 */
	MetadataRecord readMetadata(MetadataType mdType, ObjectBank bank, String metadataLabel) throws ExamStoreException;

	String[] getMetadataRecordNames(MetadataType mdType, ObjectBank bank) throws ExamStoreException;

	/**
	 * Adds (or replaces) the record and returns the number of records of its type and bank.
	 */
	int writeMetadata(MetadataRecord metadata) throws ExamStoreException;

	/**
	 * Stores the named content and returns its key.
	 */
	ContentKey writeContent(ContentNode content) throws ExamStoreException;

	/**
	 * Stores content that cannot be looked up by name and returns its key.
	 */
	ContentKey writeAnonymousContent(ContentNode content) throws ExamStoreException;

	/**
	 * Returns a new reference to the named content of the store.
	 *
	 * @throws ExamStoreException when the store holds no such content
	 */
	ContentNode makeReference(NodeType type, String name) throws ExamStoreException;

	/**
	 * Returns a new reference to content outside the store, at the URI; faults found are added to the errors.
	 */
	ContentNode writeExternalReference(String uri, NodeType type, String name, Collection<NodeFault> errors) throws ExamStoreException;

	/**
	 * Copies the content of the store, transformed, into a new store at the URI and returns it.
	 */
	ExamStore copy(URI uri, EntryTransformer transformer) throws ExamStoreException;

	/**
	 * Takes over the named content of the repository at the URI, transformed, into this store.
	 */
	void transform(URI sourceUrl, ContentNodeTransformer transformer) throws ExamStoreException;

	/**
	 * Checks that every reference of the store resolves.
	 *
	 * @param isIncludeUris whether references to content outside the store (by URI) are checked too
	 */
	void validateReferences(boolean isIncludeUris) throws ExamStoreException, UnsatisfiedReferenceException;

	void enableValidation(String checkpoint);

	void disableValidation(String checkpoint);

	/**
	 * Closes the store; content written to it is saved to its repository.
	 */
	void close() throws ExamStoreException;
}
