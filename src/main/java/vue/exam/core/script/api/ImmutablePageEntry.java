package vue.exam.core.script.api;

import java.util.Collection;

/**
 * The read-only view of PageEntry offered to scripts; implemented by {@link ImmutablePageEntryImpl}.
 */
public interface ImmutablePageEntry {

    Collection<String> getDisplayTextResponses(String columnName);

    ImmutableIRTStatistics getIRTStatistics();

    String getName();

    String getScore(String key);

    boolean isAnswered();

    boolean isPresented();
}
