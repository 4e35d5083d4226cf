package vue.exam.core.script.api;

/**
 * Marks the read-only objects that are handed to scripts.
 */
public interface Scriptable {
}
