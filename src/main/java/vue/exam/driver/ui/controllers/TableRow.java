/*
 * Holds a row key and its values, stored by column position.
 */
package vue.exam.driver.ui.controllers;

/**
 * A keyed row of table values.
 */
class TableRow {
    private final String[] values;
    private final String key;
    
    TableRow(String key, String[] values) {
        this.key = key;
        this.values = values;
    }
    
    String[] getValues() {
        return values;
    }
    
    /**
     * An out-of-range index, including -1 from a failed header lookup, returns null.
     */
    String getValue(int index) {
        String value = null;
        if (index > -1 && index < values.length) value = values[index];
        
        return value;
    }
    
    String getKey() {
        return key;
    }
}
