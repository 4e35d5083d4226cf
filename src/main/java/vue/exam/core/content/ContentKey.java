package vue.exam.core.content;

import com.vue.util.Validator;

import java.io.Serializable;

/**
 * Identifies a content node within an {@link ExamStore}. Keys are values: two keys with the same
 * identifier are equal.
 */
public final class ContentKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	public ContentKey(String id) {
		Validator.notEmpty("id", id);
		this.id = id;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ContentKey && id.equals(((ContentKey) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * Returns the identifier of the key.
	 */
	@Override
	public String toString() {
		return id;
	}
}
