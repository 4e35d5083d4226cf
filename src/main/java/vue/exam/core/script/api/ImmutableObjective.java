package vue.exam.core.script.api;

/**
 * The read-only view of Objective offered to scripts; implemented by {@link ImmutableObjectiveImpl}.
 */
public interface ImmutableObjective {

    String getIdentity();

    String getText();
}
