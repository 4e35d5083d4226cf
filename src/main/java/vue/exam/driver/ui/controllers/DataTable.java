/*
 * Builds an in-memory table from a DATA_TABLE content node and answers lookups on it. The
 * constructor checks the node type, then turns each COLUMN child into a TableColumn and each ROW
 * child into a keyed TableRow, stopping at the first absent required attribute. Queries then work
 * by column position: header and target names are resolved to indexes, which TableRow.getValue
 * reads. Filtering and pairing therefore rely on each row's data following the column order.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * Backs a grid of values read from a data table content node.
 */
final class DataTable {
    /**
     * Exception message prefixes, read by position and filled once when the class loads.
     */
    private static final String[] mesgs;
    static {
        mesgs = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
    }
    
    /** Decodes an XOR-masked message string. */
    private static String decode(String s) {
        char[] x = s.toCharArray();
        for (int i = 0; i < x.length; i++) {
            int k;
            // The key repeats every five characters, so index 7 uses the same key as index 2;
            // applying decode twice returns the input because XOR with one key undoes itself.
            switch (i % 5) {
                case 0: k = 96; break;
                case 1: k = 113; break;
                case 2: k = 117; break;
                case 3: k = 11; break;
                default: k = 72; break;
            }
            x[i] ^= k;
        }
        
        return new String(x).intern();
    }
    
    private final List<TableColumn> columns;
    private final String name;
    private final List<TableRow> rows;
    
    DataTable(ContentNode nodes) {
        if (nodes == null) throw new IllegalArgumentException(mesgs[2]);
        // Only DATA_TABLE nodes are accepted; the rejected type is appended to the message.
        if (!nodes.getType().equals(NodeType.DATA_TABLE)) throw new IllegalArgumentException(mesgs[3] + nodes.getType() + ')');
        
        name = nodes.getName();
        // Columns and rows arrive as ContentNode arrays under attributes; an absent array is a
        // state error, not an argument error.
        ContentNode []cols = (ContentNode[])nodes.getAttribute(AttributeKey.TABLE_COLUMNS);
        if (cols == null) throw new IllegalStateException(mesgs[4] + AttributeKey.TABLE_COLUMNS + ')');
        ContentNode []rs = (ContentNode[])nodes.getAttribute(AttributeKey.TABLE_ROWS);
        if (rs == null) throw new IllegalStateException(mesgs[4] + AttributeKey.TABLE_ROWS + ')');
        
        columns = new ArrayList<TableColumn>(cols.length);
        for (ContentNode column: cols) {
            if (!column.getType().equals(NodeType.COLUMN)) throw new IllegalStateException(mesgs[3] + column.getType() + ')');
            String h = (String)column.getAttribute(AttributeKey.TABLE_COLUMN_HEADER);
            if (h == null) throw new IllegalStateException(mesgs[4] + AttributeKey.TABLE_COLUMN_HEADER + ')');
            // Only the header is required; target, visibility and weight may be null and are
            // passed on unchanged.
            String t = (String)column.getAttribute(AttributeKey.TABLE_COLUMN_TARGET);
            Boolean v = (Boolean)column.getAttribute(AttributeKey.TABLE_COLUMN_VISIBLE);
            Integer w = (Integer)column.getAttribute(AttributeKey.TABLE_COLUMN_WEIGHT);
            columns.add(new TableColumn(h, t, v, w));
        }
        
        rows = new ArrayList<TableRow>();
        for (ContentNode row: rs) {
            if (!row.getType().equals(NodeType.ROW)) throw new IllegalStateException(mesgs[3] + row.getType() + ')');
            String k = (String)row.getAttribute(AttributeKey.TABLE_ROW_KEY);
            if (k == null) throw new IllegalStateException(mesgs[4] + AttributeKey.TABLE_ROW_KEY + ')');
            // Values are positional, so value i belongs to column i.
            String []d = (String[])row.getAttribute(AttributeKey.TABLE_ROW_DATA);
            if (d == null) throw new IllegalStateException(mesgs[4] + AttributeKey.TABLE_ROW_DATA + ')');
            rows.add(new TableRow(k, d));
        }
    }
    
    /**
     * Returns, in row order, the keys of rows not in ignore that pass every constraint. values
     * holds header names, constraints the text tested in that column, and exact picks the test.
     * For example, header City with constraint par and exact false keeps a row whose City is
     * Paris, because the lowercased value contains the lowercased constraint. With exact true,
     * only par itself matches. An empty values array keeps every row that is not ignored.
     */
    public String[] filterRowKeys(String values[], String constraints[],
    Boolean exact[], Collection ignore) {
        List ks = new ArrayList();
        for (TableRow row: rows) {
            boolean include = !ignore.contains(row.getKey());
            if (include) {
                // Every constraint is checked, even after one has failed.
                for (int i = 0; i < values.length; i++) {
                    int c = indexOfHeader(values[i]);
                    // Each constraint applies one of the two clauses: with exact true the first
                    // clause demands equality and the second is true, and the reverse when exact
                    // is false.
                    include &= !exact[i] || row.getValue(c).equals(constraints[i]);
                    include &= exact[i] ||
                    row.getValue(c).toLowerCase().contains(constraints[i].toLowerCase());
                }
            }
            if (include) ks.add(row.getKey());
        }
        
        return (String[])ks.toArray(new String[ks.size()]);
    }
    
    /**
     * Finds the first column whose header equals name, or -1; for example, headers Id and Name
     * give 1 for Name.
     */
    int indexOfHeader(String name) {
        boolean f = false;
        int i = 0;
        while (!f && i < columns.size()) {
            f = columns.get(i).getHeader().equals(name);
            if (!f) i++;
        }
        
        return f ? i : -1;
    }
    
    private int indexOfTarget(String target) {
        boolean f = false;
        int i = 0;
        while (!f && i < columns.size()) {
            // Columns without a target are skipped, so a null target never matches.
            f = (columns.get(i).getTarget() != null && columns.get(i).getTarget().equals(target));
            if (!f) i++;
        }
        
        return f ? i : -1;
    }
    
    /**
     * Returns the key of the first row holding any value equal to lookup, ignoring case, or null.
     */
    private String findKeyByValue(String lookup) {
        for (TableRow row: this.rows) {
            for (String value: row.getValues()) {
                if (value.equalsIgnoreCase(lookup)) return row.getKey();
            }
        }
        
        return null;
    }
    
    TableRow findRow(String key) {
        TableRow r = null;
        // The loop stops at the first match, so with duplicate keys the earliest row wins; returns
        // null when the key is absent.
        for (Iterator<TableRow> i = rows.iterator(); r == null && i.hasNext();) {
            TableRow c = i.next();
            if (c.getKey().equals(key)) r = c;
        }
        
        return r;
    }
    
    public TableColumn getColumn(int index) {
        if (index < 0 || index >= columns.size()) {
            throw new IllegalArgumentException(mesgs[1] + index
                + mesgs[0] + columns.size());
        }
        
        return columns.get(index);
    }
    
    public List<TableColumn> getColumns() {
        // Returns the internal list itself, so callers share the table's columns.
        return columns;
    }
    
    public String getName() {
        return name;
    }
    
    public String[] getVisibleHeaders() {
        List hs = new ArrayList();
        for (TableColumn column: columns) {
            if (column.isVisible()) hs.add(column.getHeader());
        }
        
        return (String[])hs.toArray(new String[hs.size()]);
    }
    
    public Integer[] getVisibleColumnIndexes() {
        List<Integer> is = new ArrayList<Integer>();
        for (int i = 0; i < columns.size(); i++) {
            // Indexes are column positions, usable directly with TableRow.getValue.
            if (columns.get(i).isVisible()) is.add(i);
        }
        
        return is.toArray(new Integer[is.size()]);
    }
    
    /**
     * Pairs each row key with its value in the single visible column; with zero or several visible
     * columns the list is empty. When identifier names a column target, only rows whose value
     * there equals value are kept; a null identifier or an unknown target keeps all rows.
     */
    public List<TransferablePairInput> selectPairs(
    @Nullable String identifier, @Nullable String value) {
        List<TransferablePairInput> l = new ArrayList<TransferablePairInput>();
        int t = indexOfTarget(identifier);
        Integer[] vs = getVisibleColumnIndexes();
        if (vs.length != 1) return l;
        
        for (TableRow row: rows) {
            if (identifier == null || t == -1 || row.getValue(t).equals(value)) {
                l.add(new TransferablePairInput(row.getKey(), row.getValue(vs[0])));
            }
        }
        
        return l;
    }
}
