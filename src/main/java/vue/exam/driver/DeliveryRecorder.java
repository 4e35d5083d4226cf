package vue.exam.driver;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;
import com.vue.exam.delivery.log.records.item.ItemEnterRecord;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.result.DeliveryLogWriter;

/**
 * Records the delivery log: what the candidate did (items entered and left, responses, reviews) in the
 * order it happened, handing each record on to the delivery log writer once one is set.
 */
public class DeliveryRecorder {

    private static final Logger LOG = Logger.getLogger(DeliveryRecorder.class);

    private final ExamInfo exam;
    private final TransactionalSystem transactionalSystem;
    private final List<DeliveryLogRecord> records = new ArrayList<DeliveryLogRecord>();
    private DeliveryLogWriter logWriter;
    private ItemEnterRecord currentItem;

    public DeliveryRecorder(ExamInfo exam, TransactionalSystem transactionalSystem) {
        Validator.notNull("exam", exam);
        Validator.notNull("transactionalSystem", transactionalSystem);
        this.exam = exam;
        this.transactionalSystem = transactionalSystem;
    }

    /**
     * Records a delivery log record.
     *
     * @param record the record
     */
    public synchronized void record(DeliveryLogRecord record) {
        Validator.notNull("record", record);
        records.add(record);
        if (logWriter != null) {
            logWriter.write(record);
        } else if (LOG.isDebugEnabled()) {
            LOG.debug(exam.getExamName() + ": " + record);
        }
    }

    /**
     * Records the entry into an item, which becomes the current item.
     *
     * @param record the item enter record
     */
    public synchronized void recordEnter(ItemEnterRecord record) {
        record(record);
        currentItem = record;
    }

    /**
     * Returns the record of the last item entered.
     *
     * @return the record, or {@code null} before the first item
     */
    public synchronized ItemEnterRecord getCurrentItem() {
        return currentItem;
    }

    /**
     * Returns the records so far, oldest first.
     *
     * @return the records
     */
    public synchronized List<DeliveryLogRecord> getRecords() {
        return Collections.unmodifiableList(new ArrayList<DeliveryLogRecord>(records));
    }

    /**
     * Sets the writer that the records go to, and hands it the records so far.
     *
     * @param logWriter the writer, or {@code null} for none
     */
    public synchronized void setLogWriter(DeliveryLogWriter logWriter) {
        this.logWriter = logWriter;
        if (logWriter != null) {
            for (DeliveryLogRecord record : records) {
                logWriter.write(record);
            }
        }
    }

    public ExamInfo getExam() {
        return exam;
    }

    public TransactionalSystem getTransactionalSystem() {
        return transactionalSystem;
    }
}
