package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries whose numeric item metadata value is greater than a limit.
 */
final class ScoreThresholdFilter extends JournalPredicate {

    private final double limit;

    ScoreThresholdFilter(final String key, final double limit, final EmptyEvaluationStub token) {
        super(key);
        this.limit = limit;
    }

    @Override
    public boolean matches(final ItemJournalEntry journalEntry) {
        final Double value = numericValue(journalEntry);
        return value != null && value.doubleValue() > limit;
    }
}
