package vue.exam.core.util;

public class CaseInsensitiveMap<K, V> extends java.util.HashMap<K, V> {
}
