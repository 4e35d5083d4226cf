package vue.exam.core.script.api;

/**
 * The read-only view of Center offered to scripts; implemented by {@link ImmutableCenterImpl}.
 */
public interface ImmutableCenter {

    String getID();
}
