package vue.exam.driver.result;

import java.util.Comparator;
import java.util.Map;

import vue.exam.driver.control.providers.audit.ItemHistoryRecord;

/**
 * Orders item history records by time stamp, and records of the same time by the order of their journal
 * rows in the result writer.
 */
final class FontEvent implements Comparator<ItemHistoryRecord> {

    private final ExamResultWriter writer;
    private final Map<ItemHistoryRecord, JournalRow> rowByRecord;

    FontEvent(ExamResultWriter writer, Map<ItemHistoryRecord, JournalRow> rowByRecord) {
        this.writer = writer;
        this.rowByRecord = rowByRecord;
    }

    @Override
    public int compare(ItemHistoryRecord a, ItemHistoryRecord b) {
        int byTime = Long.compare(a.getTimestamp(), b.getTimestamp());
        if (byTime != 0) {
            return byTime;
        }
        return Integer.compare(writer.journalRows.indexOf(rowByRecord.get(a)),
                writer.journalRows.indexOf(rowByRecord.get(b)));
    }
}
