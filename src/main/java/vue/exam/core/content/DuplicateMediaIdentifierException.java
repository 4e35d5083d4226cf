package vue.exam.core.content;

/**
 * Thrown when more than one piece of media (support file) of a store carries the same identifier.
 */
public class DuplicateMediaIdentifierException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DuplicateMediaIdentifierException(String message) {
		super(message);
	}
}
