package vue.exam.core.content;

/**
 * The kinds of metadata record that an {@link ExamStore} holds beside its content.
 */
public enum MetadataType {
	COMPILER_VERSION, EXCLUDED_DRIVERS, STORE
}
