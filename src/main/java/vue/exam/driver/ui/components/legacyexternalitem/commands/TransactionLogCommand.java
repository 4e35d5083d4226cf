/*
 * Answers a delivery request with the transaction log's current transaction count as text; the
 * request parameter is ignored, and the count is read again on every call.
 */
package vue.exam.driver.ui.components.legacyexternalitem.commands;

import com.vue.util.Validator;

import vue.exam.core.persistence.TransactionLog;

public final class TransactionLogCommand implements DeliveryRequestCommand {

    private final TransactionLog transactionLog;

    public TransactionLogCommand(TransactionLog transactionLog) {
        Validator.notNull("", transactionLog);
        this.transactionLog = transactionLog;
    }

    @Override
    public String getValue(String parameter) {
        // String.valueOf turns the count into its text form, whatever its numeric type.
        return String.valueOf(transactionLog.getTransactionCount());
    }
}
