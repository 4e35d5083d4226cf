package vue.exam.core.repo;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStoreException;

/**
 * Transforms the entries (named content) of a store while it is copied by
 * {@link vue.exam.core.content.ExamStore#copy}.
 */
public interface EntryTransformer {

	/**
	 * Returns the entry to write to the copy in place of the specified one, or <code>null</code> to leave it out.
	 */
	ContentNode transform(ContentNode entry) throws ExamStoreException;
}
