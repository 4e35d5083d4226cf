/*
 * Declares what scripts may read about a reporting group: its item counts by outcome as ints, its
 * scores, cut score and grade as strings, and its variables by name.
 */
package vue.exam.core.script.api;

import java.util.Collection;
import java.util.Set;

/**
 * The read-only view of ReportingGroup offered to scripts; implemented by {@link ImmutableReportingGroupImpl}.
 */
public interface ImmutableReportingGroup {

    int getCorrectCount();

    String getCutScore();

    int getDisplayCount();

    String getGrade();

    int getIncorrectCount();

    int getItemCount();

    String getName();

    String getRawScore();

    String getScore();

    String getScoreMax();

    String getScoreMin();

    int getScoredCount();

    int getSkippedCount();

    /**
     * Takes both a name and a key, where getVariableValue takes only a name.
     */
    String getSubvariableValue(String name, String key);

    String getTitle();

    int getUnscoredCount();

    ImmutableVariable getVariable(String name);

    Collection<String> getVariableNames();

    String getVariableTitle(String name);

    String getVariableValue(String name);

    Set<ImmutableVariable> getVariables();

    boolean isEvaluated();

    boolean isScored();
}
