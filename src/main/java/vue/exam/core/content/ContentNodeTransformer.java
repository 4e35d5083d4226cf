package vue.exam.core.content;

/**
 * Transforms content nodes taken over into an {@link ExamStore} by {@link ExamStore#transform}.
 */
public interface ContentNodeTransformer {

	/**
	 * Returns the node to store in place of the specified node, or <code>null</code> to leave it out.
	 */
	ContentNode transform(ContentNode node) throws ExamStoreException;
}
