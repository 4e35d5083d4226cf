/* Stand-in for the vendor's com.vue.exam.module.core.ui.components.SortableTableComponent: a sortable table shown in a panel whose cells can be highlighted. */
package com.vue.exam.module.core.ui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.vue.exam.module.core.ui.components.sortabletable.SortableTable;
import com.vue.exam.module.core.ui.components.sortabletable.SortableTableModel;
import com.vue.exam.module.ui.markup.MarkupRegion;

/** A sortable table for an item page. */
public class SortableTableComponent {

    private final ComponentPanel panel;

    public SortableTableComponent(SortableTableModel model) {
        this.panel = new ComponentPanel(new SortableTable(model));
    }

    /**
     * The panel showing the table. Highlights are given as regions of cell indices in model row order, the header
     * row first (index = (row + 1) * columns + column for a data cell, column for a header cell).
     */
    public static class ComponentPanel extends JPanel {

        private final SortableTable table;
        private final Map<Integer, Color> highlights = new HashMap<>();

        public ComponentPanel(SortableTable table) {
            super(new BorderLayout());
            this.table = table;
            add(new JScrollPane(table), BorderLayout.CENTER);
            TableCellRenderer cells = table.getDefaultRenderer(Object.class);
            table.setDefaultRenderer(Object.class, (t, value, selected, focus, row, column) -> {
                Component c = cells.getTableCellRendererComponent(t, value, selected, focus, row, column);
                int columns = table.getTableModel().getColumnCount();
                int modelRow = row < 0 ? -1 : t.convertRowIndexToModel(row);
                decorate(c, highlights.get((modelRow + 1) * columns + t.convertColumnIndexToModel(column)), t, selected);
                return c;
            });
            TableCellRenderer headers = table.getTableHeader().getDefaultRenderer();
            table.getTableHeader().setDefaultRenderer((t, value, selected, focus, row, column) -> {
                Component c = headers.getTableCellRendererComponent(t, value, selected, focus, row, column);
                Color color = highlights.get(t.convertColumnIndexToModel(column));
                if (color != null && c instanceof JComponent) {
                    ((JComponent) c).setOpaque(true);
                    c.setBackground(color);
                }
                return c;
            });
        }

        private static void decorate(Component c, Color highlight, JTable t, boolean selected) {
            if (highlight != null) {
                c.setBackground(highlight);
            } else {
                c.setBackground(selected ? t.getSelectionBackground() : t.getBackground());
            }
        }

        public SortableTable getTable() {
            return table;
        }

        public void addHighlight(Color color, MarkupRegion region) {
            for (int i = region.getStart(); i < region.getEnd(); i++) {
                highlights.put(i, color);
            }
            table.repaint();
            table.getTableHeader().repaint();
        }

        public void removeHighlight(Color color, MarkupRegion region) {
            for (int i = region.getStart(); i < region.getEnd(); i++) {
                if (color == null || color.equals(highlights.get(i))) {
                    highlights.remove(i);
                }
            }
            table.repaint();
            table.getTableHeader().repaint();
        }
    }
}
