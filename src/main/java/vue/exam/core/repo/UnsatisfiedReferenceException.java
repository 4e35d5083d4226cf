package vue.exam.core.repo;

import vue.exam.core.content.ExamStoreException;

/**
 * Thrown when references of a store name content that cannot be found.
 */
public class UnsatisfiedReferenceException extends ExamStoreException {

	private static final long serialVersionUID = 1L;

	public UnsatisfiedReferenceException(String message) {
		super(message);
	}
}
