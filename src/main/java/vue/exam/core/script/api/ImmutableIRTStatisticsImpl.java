package vue.exam.core.script.api;

import vue.exam.driver.control.sequencing.IRTStatisticsRecord;

/**
 * Wrapper implementation for immutable IRTStatistics
 * Converts an {@link IRTStatisticsRecord} to an {@link ImmutableIRTStatistics}
 */
public final class ImmutableIRTStatisticsImpl implements ImmutableIRTStatistics {
    /** Values copied from the {@link IRTStatisticsRecord} or given directly.*/
    private final Double   difficulty;
    private final Double   discrimination;
    private final Double   guessing;


    /**
     * Default construct of the proxy containing the {@link IRTStatisticsRecord} reference
     * @param stats The record of IRT statistics for an Item
     */
    public ImmutableIRTStatisticsImpl(IRTStatisticsRecord stats) {
        super();
        if ( stats == null ) {
            throw new IllegalArgumentException( errorMessage );
        }
        difficulty = stats.getDifficulty();
        discrimination = stats.getDiscrimination();
        guessing = stats.getGuessing();
    }

    /**
     * Default constructor of the proxy providing the IRTStatistics that define an
     * Item's operating characteristics
     * @param discrimination The power of the item to discriminate between high and
     *                       low theta values
     * @param difficulty  The minimum theta value for which the probability of a
     *                    correct response at least .5
     * @param guessing the lower asymptote, known as guessing factor.
     */
    public ImmutableIRTStatisticsImpl(Double discrimination, Double difficulty, Double guessing) {
        super();
        this.difficulty = difficulty;
        this.discrimination = discrimination;
        this.guessing = guessing;
    }


    /**
     * {@inheritDoc}
     *
     * @see ImmutableIRTStatistics#getDifficulty()
     */
    @Override
    public Double getDifficulty() {
        return difficulty;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableIRTStatistics#getDiscrimination()
     */
    @Override
    public Double getDiscrimination() {
        return discrimination;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableIRTStatistics#getGuessing()
     */
    @Override
    public Double getGuessing() {
        return guessing;
    }

    /** Thrown by exception in case of a null IRTStatistics getting wrapped */
    private static final String errorMessage = "";
}
