/*
 * Declares what scripts may read about one item. This covers its identity and revision GUIDs, its
 * responses and scoring rule set, its variables by name, its objectives, statistics, metadata and
 * timing, and the flags of its delivery and scoring state. getParent links the item to its
 * ImmutableSection, and each ImmutableResponse links back to the item through its own getParent.
 */
package vue.exam.core.script.api;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * The read-only view of Item offered to scripts; implemented by {@link ImmutableItemImpl}.
 */
public interface ImmutableItem {

    Map<String, Object> getAuditData();

    /**
     * The varargs parameter lets callers pass any number of timing modes, including none.
     */
    long getElapsedTime(TimingMode... mode);

    String getFirstResponseValue();

    ImmutableIRTStatistics getIRTStatistics();

    UUID getMasterGUID();

    long getMaxProcessingTime();

    int getMaxResponses();

    Map<String, Object> getMetadata();

    String getName();

    List<ImmutableObjective> getObjectives();

    ImmutableSection getParent();

    ImmutableResponse getResponse(String name);

    ImmutableResponseRuleSet getResponseRuleSet();

    ImmutableResponse[] getResponses();

    String getTitle();

    UUID getRevisionGUID();

    ImmutableVariable getVariable(String varname);

    Set<String> getVariableNames();

    String getVariableTitle(String name);

    String getVariableValue(String varname);

    Set<ImmutableVariable> getVariables();

    boolean isAnswered();

    boolean isComplete();

    boolean isCorrect();

    boolean isFullScreen();

    boolean isPresented();

    boolean isScored();

    boolean isSkipped();

    String getVersion();
}
