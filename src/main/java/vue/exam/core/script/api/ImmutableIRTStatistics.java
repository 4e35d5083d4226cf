package vue.exam.core.script.api;

/**
 * The read-only view of IRTStatistics offered to scripts; implemented by {@link ImmutableIRTStatisticsImpl}.
 */
public interface ImmutableIRTStatistics {

    Double getDifficulty();

    Double getDiscrimination();

    Double getGuessing();
}
