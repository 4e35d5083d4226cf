package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The item and the correctness of an answer an ability estimate was computed from; an estimate is reused
 * while the answers it was computed from are unchanged.
 */
final class AnswerRecord {

    private final String itemId;

    private final boolean correct;

    AnswerRecord(final ItemJournalEntry entry, final EvaluationMarker token) {
        this.itemId = entry.getItemId();
        this.correct = entry.isCorrect();
    }

    /**
     * @param record A recorded answer, may be <code>null</code>
     * @param entry A journal entry
     * @return <code>true</code> if the entry is of the recorded item and still answered as recorded
     */
    static boolean matches(final AnswerRecord record, final ItemJournalEntry entry) {
        return record != null && entry != null && record.itemId.equals(entry.getItemId())
                && record.correct == entry.isCorrect();
    }
}
