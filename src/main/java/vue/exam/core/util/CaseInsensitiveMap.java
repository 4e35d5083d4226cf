/*
 * Makes string keys case-insensitive by pairing the LinkedHashMap with a second map from each
 * key's lowercase form to the spelling first stored. get, containsKey, put and remove all look up
 * through that fold, and clear empties both maps.
 */
package vue.exam.core.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map whose string keys match regardless of case; a key keeps the case it was first put with.
 * Keys that are not strings match as in any map.
 */
public class CaseInsensitiveMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final Map<Object, K> keysByFold = new HashMap<Object, K>();

	public CaseInsensitiveMap() {
		super();
	}

	public CaseInsensitiveMap(int initialCapacity) {
		super(initialCapacity);
	}

	private static Object fold(Object key) {
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}

	private Object stored(Object key) {
		K existing = keysByFold.get(fold(key));
		// Falls back to the key as given, which is what non-string keys and keys never stored
		// need.
		return existing != null ? existing : key;
	}

	@Override
	public V get(Object key) {
		return super.get(stored(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return keysByFold.containsKey(fold(key));
	}

	@Override
	public V put(K key, V value) {
		// Example: put("Name", 1) then put("NAME", 2) finds "Name", so 2 replaces 1 under "Name"
		// and 1 is returned.
		K existing = keysByFold.get(fold(key));
		if (existing != null) {
			return super.put(existing, value);
		}
		keysByFold.put(fold(key), key);
		return super.put(key, value);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public V remove(Object key) {
		K existing = keysByFold.remove(fold(key));
		return existing != null ? super.remove(existing) : null;
	}

	@Override
	public void clear() {
		keysByFold.clear();
		super.clear();
	}
}
