/*
 * Declares what scripts may read about a section of the assessment tree. getParent,
 * getChildSections and isAncestor navigate the tree. getItems and getPageEntries reach its content
 * in order, and getItem and getPageEntry reach it by item name. The other methods report its
 * counts, scores, variables, metadata and timing.
 */
package vue.exam.core.script.api;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import vue.exam.core.util.Duration;

/**
 * The read-only view of Section offered to scripts; implemented by {@link ImmutableSectionImpl}.
 */
public interface ImmutableSection {

    int getAnswerableCount();

    int getAnsweredCount();

    LinkedList<ImmutableSection> getChildSections();

    int getCorrectCount();

    String getCutScore();

    int getDeliveredCount();

    int getDisplayCount();

    long getDuration();

    String getGrade();

    int getIncorrectCount();

    ImmutableItem getItem(String itemName);

    LinkedList<ImmutableItem> getItems();

    Map<String, Object> getMetadata();

    String getMetadataValue(String key);

    String getName();

    LinkedList<ImmutablePageEntry> getPageEntries();

    ImmutablePageEntry getPageEntry(String itemName);

    ImmutableSection getParent();

    String getRawScore();

    String getScore();

    /**
     * Overloads getScore with the name of the score variable to read.
     */
    String getScore(String scoreVariable);

    String getScoreMax();

    String getScoreMin();

    int getScoredCount();

    Duration getSegmentedDuration();

    /**
     * The boxed Integer return type allows null, unlike the int counts above.
     */
    Integer getSelectedCount();

    int getSkippedCount();

    /**
     * These Long timing getters may return null, as their boxed type allows; getDuration returns a
     * primitive long.
     */
    Long getTimeRemaining();

    Long getTimeUsed();

    String getTitle();

    Long getTotalDuration();

    Long getTotalTimeRemaining();

    Long getTotalTimeUsed();

    int getUnscoredCount();

    ImmutableVariable getVariable(String name);

    Set<String> getVariableNames();

    String getVariableTitle(String var);

    String getVariableValue(String name);

    Set<ImmutableVariable> getVariables();

    boolean hasSelectedCount();

    boolean isAncestor(ImmutableSection section);

    boolean isEvaluated();

    boolean isScored();
}
