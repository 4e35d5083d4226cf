package vue.exam.driver.result;

import java.util.List;
import java.util.Map;

/**
 * Target of a {@link ResultTableSource}: a table of named rows under a header of column names,
 * or a list of name/value records.
 */
public interface TableWriter {

    /**
     * Sets the column names of the table; call before writing rows.
     *
     * @param columns the column names
     */
    void writeHeader(List<String> columns);

    /**
     * Returns the column names set by {@link #writeHeader(List)}.
     *
     * @return the column names
     */
    List<String> getColumns();

    /**
     * Returns the number of columns.
     *
     * @return the number of columns
     */
    int getColumnCount();

    /**
     * Returns the number of rows or records written.
     *
     * @return the number of rows written
     */
    int getRecordCount();

    /**
     * Writes a row of the table.
     *
     * @param name the row's name
     * @param row the row's values
     * @throws TableWriterException if the row can not be written
     */
    void writeRow(String name, ResultRow row) throws TableWriterException;

    /**
     * Writes name/value records.
     *
     * @param records the values by record name
     * @throws TableWriterException if a record can not be written
     */
    void writeRecords(Map<String, Object> records) throws TableWriterException;

    /**
     * Thrown when a table writer fails to write.
     */
    class TableWriterException extends Exception {

        private static final long serialVersionUID = 1L;

        public TableWriterException(String message) {
            super(message);
        }

        public TableWriterException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
