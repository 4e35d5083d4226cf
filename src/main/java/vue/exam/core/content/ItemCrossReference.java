package vue.exam.core.content;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cross references of a store's items: for the key of a content node, the nodes (usually
 * references) that it refers to. A store keeps it as a value of its {@link MetadataType#STORE} metadata.
 */
public final class ItemCrossReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<ContentKey, ContentNode[]> references;

	public ItemCrossReference(Map<ContentKey, ContentNode[]> references) {
		this.references = new LinkedHashMap<ContentKey, ContentNode[]>(references);
	}

	/**
	 * Returns the referenced nodes by the key of the referring content (read-only).
	 */
	public Map<ContentKey, ContentNode[]> map() {
		return Collections.unmodifiableMap(references);
	}
}
