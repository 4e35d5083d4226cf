package vue.exam.core.content.dispatch;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Visitor;
import vue.exam.core.util.CaseInsensitiveMap;

/**
 * Keeps track of the metadata in scope while content is traversed: entering a node brings its child
 * metadata (and, for the root, the assessment metadata) into scope, leaving it takes it out again.
 * The metadata nodes name the content they describe by {@link AttributeKey#METADATA_REFKEY}.
 */
public final class MetadataVisitor implements Visitor<ContentNode> {

	private final Deque<Map<ContentKey, Map<String, Object>>> scopes = new ArrayDeque<Map<ContentKey, Map<String, Object>>>();

	@Override
	public boolean enter(ContentNode node) {
		Map<ContentKey, Map<String, Object>> scope = new HashMap<ContentKey, Map<String, Object>>();
		if (node.getParent() == null) {
			collect((ContentNode[]) node.getAttribute(AttributeKey.ASSESSMENT_METADATA), scope);
		}
		collect((ContentNode[]) node.getAttribute(AttributeKey.CHILD_METADATA), scope);
		scopes.push(scope);
		return true;
	}

	@Override
	public boolean leave(ContentNode node) {
		if (!scopes.isEmpty()) {
			scopes.pop();
		}
		return true;
	}

	/**
	 * Returns the value of the metadata key for the content, from the innermost scope that has one, or
	 * <code>null</code>.
	 */
	public Object lookup(ContentKey content, String metadataKey) {
		for (Iterator<Map<ContentKey, Map<String, Object>>> it = scopes.iterator(); it.hasNext();) {
			Map<String, Object> entries = it.next().get(content);
			if (entries != null && entries.containsKey(metadataKey)) {
				return entries.get(metadataKey);
			}
		}
		return null;
	}

	private static void collect(ContentNode[] metadata, Map<ContentKey, Map<String, Object>> scope) {
		if (metadata == null) {
			return;
		}
		for (ContentNode entry : metadata) {
			Object value = firstValue(entry);
			if (value == null) {
				continue;
			}
			ContentKey ref = (ContentKey) entry.getAttribute(AttributeKey.METADATA_REFKEY);
			Map<String, Object> entries = scope.get(ref);
			if (entries == null) {
				entries = new CaseInsensitiveMap<String, Object>();
				scope.put(ref, entries);
			}
			entries.put((String) entry.getAttribute(AttributeKey.METADATA_KEY), value);
		}
	}

	private static Object firstValue(ContentNode entry) {
		AttributeKey[] keys = {AttributeKey.METADATA_VALUEINT, AttributeKey.METADATA_VALUEDBL, AttributeKey.METADATA_VALUE,
				AttributeKey.METADATA_VALUELIST, AttributeKey.METADATA_VALUEMAP};
		for (AttributeKey key : keys) {
			Object value = entry.getAttribute(key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}
}
