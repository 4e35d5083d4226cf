package vue.exam.core.content;

public enum MetadataType {
	COMPILER_VERSION, EXCLUDED_DRIVERS, STORE;
}
