package vue.exam.driver;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Utilities for response keys.
 */
public final class KeyUtils {

    private KeyUtils() {
    }

    /**
     * Returns the subsets of the set whose sizes lie between the bounds (both included).
     *
     * @param set the set
     * @param minSize the smallest subset size (below 0: 0)
     * @param maxSize the largest subset size (beyond the set's size: the set's size)
     * @return the subsets, the smaller ones first
     */
    public static <T> Set<Set<T>> subsets(Set<T> set, int minSize, int maxSize) {
        Validator.notNull("set", set);
        List<T> elements = new ArrayList<T>(set);
        int min = Math.max(0, minSize);
        int max = Math.min(elements.size(), maxSize);
        Set<Set<T>> result = new LinkedHashSet<Set<T>>();
        for (int size = min; size <= max; size++) {
            collect(elements, 0, size, new ArrayList<T>(size), result);
        }
        return result;
    }

    private static <T> void collect(List<T> elements, int start, int size, List<T> current, Set<Set<T>> result) {
        if (current.size() == size) {
            result.add(new HashSet<T>(current));
            return;
        }
        for (int i = start; i <= elements.size() - (size - current.size()); i++) {
            current.add(elements.get(i));
            collect(elements, i + 1, size, current, result);
            current.remove(current.size() - 1);
        }
    }
}
