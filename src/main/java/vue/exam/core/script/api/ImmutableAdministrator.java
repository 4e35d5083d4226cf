package vue.exam.core.script.api;

/**
 * The read-only view of Administrator offered to scripts; implemented by {@link ImmutableAdministratorImpl}.
 */
public interface ImmutableAdministrator {

    String getPrimaryID();
}
