package vue.exam.driver.result;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A row of values for a {@link TableWriter}, one value per column of the writer's header.
 * Values are set by column index or by column name; unset values are empty.
 */
public final class ResultRow {

    private final List<String> columns;
    private final String[] values;

    /**
     * Constructs an empty row for the columns of the writer.
     *
     * @param writer the writer whose header gives the columns
     */
    public ResultRow(TableWriter writer) {
        Validator.notNull("writer", writer);
        this.columns = new ArrayList<String>(writer.getColumns());
        this.values = new String[columns.size()];
        Arrays.fill(values, "");
    }

    /**
     * Sets the value of the column at the index.
     *
     * @param column the column index
     * @param value the value, written as its string form; null is written as an empty value
     */
    public void set(int column, Object value) {
        if (column < 0 || column >= values.length) {
            throw new IndexOutOfBoundsException("column " + column + " of " + values.length);
        }
        values[column] = value == null ? "" : String.valueOf(value);
    }

    /** Same as {@link #set(int, Object)}. */
    public void setField(int column, String value) {
        set(column, value);
    }

    /** Same as {@link #set(int, Object)}. */
    public void put(int column, Object value) {
        set(column, value);
    }

    /** Sets the named column to the value's string form. */
    public void put(String column, Object value) {
        set(indexOf(column), value);
    }

    /** Sets the named column. */
    public void addValue(String column, String value) {
        set(indexOf(column), value);
    }

    /**
     * Returns the value of the column.
     *
     * @param column the column index
     * @return the value, empty if unset
     */
    public String get(int column) {
        return values[column];
    }

    /**
     * Returns the values in column order.
     *
     * @return the values
     */
    public List<String> getValues() {
        return Collections.unmodifiableList(Arrays.asList(values.clone()));
    }

    /**
     * Describes the row for error messages.
     *
     * @return the column names with their values
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i)).append('=').append(values[i]);
        }
        return sb.toString();
    }

    private int indexOf(String column) {
        int index = columns.indexOf(column);
        if (index < 0) {
            throw new IllegalArgumentException("no column " + column + " in " + columns);
        }
        return index;
    }

    @Override
    public String toString() {
        return describe();
    }
}
