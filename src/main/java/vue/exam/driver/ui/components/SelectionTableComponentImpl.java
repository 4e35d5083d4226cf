/*
 * Provides a two-table selection input in which rows are moved between an "available" table and a
 * "selected" table, with a status label between them and add and remove buttons beside them. The
 * outer class is the public face: almost every interface call is forwarded to the inner
 * SelectionTableAdapter, which builds the Swing layout, applies fonts and colors, and turns the
 * selected rows into a RowInput descriptor. Both tables hold a RowSelectionDataModel, and rows
 * move between the two models by index. The headers, weights, notifying flag and base rowHeight
 * fields are shared by the adapter, the width calculations and the event firing. setSelection must
 * supply headers and weights before descriptors or resizes can size columns, and configure must
 * run before a panel style is applied because it captures the unscaled row height.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.ComponentState;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.state.PageComponentListener;

/**
 * {@link SelectionTableComponent} implementation
 */
public final class SelectionTableComponentImpl extends ComponentAdapter implements SelectionTableComponent {

    /**
     * Inner adapter that supplies the base-component behavior (configuration, styling,
     * descriptors, enable state) and works directly on the outer instance's panel, tables, buttons
     * and shared fields.
     */
    final class SelectionTableAdapter extends BaseInputComponent {
        /** The table this adapter belongs to. */
        final SelectionTableComponentImpl component = SelectionTableComponentImpl.this;

        /**
         * Built once by decode at class load. Entries 0 and 2 are resource keys looked up under
         * entry 5, entries 1 and 3 are validator messages, and entry 4 is the status text used
         * when the node has no label.
         */
        private static final String[] messages = {
                decode("R}A", 51, 25, 37, 89, 99), // "add"
                decode("", 51, 25, 37, 89, 99),
                decode("A|H6\025V", 51, 25, 37, 89, 99), // "remove"
                decode("", 51, 25, 37, 89, 99),
                decode("", 51, 25, 37, 89, 99),
                decode("``V-\006^7p*\006APK-\006A\177D:\006\035J@5\006PmL6\015gxG5\006", 51, 25, 37, 89, 99) // "System.UserInterface.SelectionTable"
        };

        private SelectionTableAdapter() {
            super(false);
        }

        /**
         * Re-applies the current look and feel after a color scheme change and at the end of
         * onConfigure. On the first configure the panel has no children yet, so the loop does
         * nothing and only the direct calls below take effect.
         */
        private void refreshUi() {
            boolean strictMode = BaseInputComponent.strictMode;
            // explicit UI update
            for (Component component : panel.getComponents()) {
                if (strictMode) {
                    return;
                }
                if( component instanceof JComponent ) {
                    ((JComponent)component).updateUI();
                }

                // scroll panes also get their scroll bar and viewport refreshed
                if( component instanceof JScrollPane ) {
                    (((JScrollPane)component).getVerticalScrollBar()).updateUI();
                    (((JScrollPane)component).getViewport()).setBackground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
                }
                if (strictMode) {
                    break;
                }
            }
            // The tables and their headers are refreshed directly because they sit inside scroll
            // panes, so the loop over the panel's children only reaches the scroll panes
            // themselves.
            availableTable.updateUI();
            selectedTable.updateUI();
            availableTable.getTableHeader().updateUI();
            selectedTable.getTableHeader().updateUI();
            panel.setBackground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
            addButton.updateUI();
            removeButton.updateUI();
            statusLabel.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        }

        @Override
        public Class<RowInput> getInputClass() {
            return RowInput.class;
        }

        @Override
        public boolean isFixedHeight() {
            return false;
        }

        @Override
        public boolean isFixedWidth() {
            return false;
        }

        /**
         * Lets the base class handle the new scheme first, then pushes the resulting colors into
         * the Swing children.
         */
        @Override
        protected void onApply(ColorSchemeWrapper wrapper) {
            super.onApply(wrapper);
             refreshUi();
        }

        /**
         * Rebuilds all fonts from the small look-and-feel font at the style's zoom factor, using
         * the same bold, plain and one-smaller pattern as onConfigure.
         */
        @Override
        protected void onApply(PanelStyle panelStyle) {
            super.onApply(panelStyle);

            double zoom = panelStyle.getZoomFactor();
            String name = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName();
            int size = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getSize();

            availableTable.getTableHeader().setFont(
                    UserInterfaceUtilities.scaleFont(new Font(name, Font.BOLD, size), zoom));
            selectedTable.getTableHeader().setFont(
                    UserInterfaceUtilities.scaleFont(new Font(name, Font.BOLD, size), zoom));
            availableTable.setFont(UserInterfaceUtilities.scaleFont(new Font(name, Font.PLAIN, size - 1), zoom));
            selectedTable.setFont(UserInterfaceUtilities.scaleFont(new Font(name, Font.PLAIN, size - 1), zoom));
            statusLabel.setFont(UserInterfaceUtilities.scaleFont(new Font(name, Font.PLAIN, size), zoom));
            addButton.setFont(UserInterfaceUtilities.scaleFont(new Font(name, Font.BOLD, size), zoom));
            removeButton.setFont(UserInterfaceUtilities.scaleFont(new Font(name, Font.BOLD, size), zoom));

            // Scales from the base rowHeight captured in onConfigure rather than the current
            // height, so repeated zoom changes do not compound; for example, a base of 16 at zoom
            // 1.5 gives 24.
            availableTable.setRowHeight((int)(rowHeight * zoom));
            selectedTable.setRowHeight((int)(rowHeight * zoom));

            // Clears the preferred column widths after a zoom change so that stale sizes are not
            // kept.
            resetColumnWidths();
        }

        /**
         * Initializes the component
         */
        @Override
        protected void onConfigure(ContentNode node) {
            // The node must be non-null and of the selection-table content type; otherwise the
            // validator rejects it before any UI is built.
            Validator.notNull(messages[1], node);
            Validator.isEqual(messages[3], NodeType.SELECTION_TABLE, node.getContentType());

            // The attribute may be absent; a null value leads to the fallback status text below.
            String label = (String) node.getAttribute(AttributeKey.SELECTED_LABEL);
            double zoom = lookAndFeel.getZoomFactor().getFactor();

            panel.setLayout(new GridBagLayout());

            // Captures the table's unscaled row height once, for later zoom changes to scale from.
            rowHeight = availableTable.getRowHeight();
            availableTable.setRowHeight((int) (rowHeight * zoom));
            selectedTable.setRowHeight((int) (rowHeight * zoom));
            Font tableHeaderFont = UserInterfaceUtilities.scaleFont(
                    new Font(lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName(),
                            Font.BOLD,
                            lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getSize()),
                    zoom);

            Font statusLabelFont = UserInterfaceUtilities.scaleFont(
                    new Font(lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName(),
                            Font.PLAIN,
                            lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getSize()),
                    zoom);

            // table font is one size smaller
            Font tableFont = UserInterfaceUtilities.scaleFont(
                    new Font(lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName(),
                            Font.PLAIN,
                            lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96).getSize() - 1),
                    zoom);
            availableTable.getTableHeader().setFont(tableHeaderFont);
            selectedTable.getTableHeader().setFont(tableHeaderFont);
            availableTable.setFont(tableFont);
            selectedTable.setFont(tableFont);
            statusLabel.setFont(statusLabelFont);
            // Button captions come from the resource container, keyed by the adapter's message
            // entries, so the labels follow the loaded resources.
            Button AddButton = resources.getButtonResource(messages[5], messages[0]);
            addButton.setText(AddButton.getText());
            Button RemoveButton = resources.getButtonResource(messages[5], messages[2]);
            removeButton.setText(RemoveButton.getText());

            // If label is null, then we use placeholder text
            if(label == null) {
                statusLabel.setText(messages[4]);
                if(BaseInputComponent.strictMode){
                    Event.counter++;
                    statusLabel.setText(label);
                }
            } else {
                statusLabel.setText(label);
            }
            // The listeners are given this adapter so that they can reach the outer component and
            // its tables.
            addButton.addActionListener(new SelectionTableReloadAction(this));
            removeButton.addActionListener(new SelectionTableRefreshAction(this));

            // Runs before the children are added, so at this point only the tables, buttons, panel
            // and label are refreshed.
            refreshUi();

            addButton.setBorderPainted(true);
            removeButton.setBorderPainted(true);
            addButton.setFocusPainted(true);
            removeButton.setFocusPainted(true);
            addButton.setHorizontalAlignment(SwingConstants.LEFT);
            removeButton.setHorizontalAlignment(SwingConstants.LEFT);
            addButton.setFont(tableHeaderFont);
            removeButton.setFont(tableHeaderFont);

            // Grid layout: column 0 holds the available table (row 0), the status label (row 1)
            // and the selected table (row 2); column 1 holds the add button (row 0) and the remove
            // button (row 2).
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;

            // add tables
            gbc.gridx = 0; gbc.gridy = 0;
            // Both tables get weight 1 in each direction and fill BOTH, so they split the spare
            // height equally and take all the spare width.
            gbc.weightx = 1; gbc.weighty = 1;
            gbc.fill = GridBagConstraints.BOTH;
            panel.add(new JScrollPane(availableTable), gbc);

            gbc.gridy = 2;
            panel.add(new JScrollPane(selectedTable), gbc);

            // add message label
            gbc.weighty = 0;
            // The label gets weighty 0 and keeps its natural height between the tables, with a
            // 5-pixel gap above it.
            gbc.gridy = 1;
            gbc.insets = new Insets(5, 0, 0, 0);
            panel.add(statusLabel, gbc);
            // Restored to 1 so that the button cells stretch with their table rows.
            gbc.weighty = 1;

            // add buttons
            gbc.gridx = 1; gbc.gridy = 0;
            // With weightx 0, fill NONE and a SOUTHWEST anchor, each button stays at its natural
            // size at the lower left of its cell, next to the bottom edge of its table, 5 pixels
            // to the right.
            gbc.weightx = 0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(0, 5, 0, 0);
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            panel.add(addButton, gbc);

            gbc.gridy = 2;
            panel.add(removeButton, gbc);
        }

        /**
         * Creates the panel representing this component
         */
        @Override
        protected JComponent createComponent() {
            return panel;
        }

        /**
         * Creates this component's descriptor
         */
        @Override
        protected InputDescriptor createDescriptor() {
            // The descriptor carries the current headers, weights and a fresh array of the
            // selected model's rows.
            return new RowInput(
                    headers,
                    weights,
                    ((RowSelectionDataModel)selectedTable.getModel()).getRows());
        }

        @Override
        protected void applyDescriptor(InputDescriptor descriptor, boolean fireInputEvents) {
            // Applies a descriptor by rebuilding the selection from scratch. When events are not
            // wanted, notifying is cleared for the duration and the earlier value is put back at
            // the end, so an outer suppression is not undone.
            SelectionTableRow[] rows = ((RowInput)descriptor).getRows();
            boolean previous = notifying;
            if (!fireInputEvents) {
                notifying = false;
            }
            // Every selected row goes back to the available model first, so a row already selected
            // before the descriptor is not duplicated.
            resetModels();
            ((RowSelectionDataModel)availableTable.getModel()).removeRows(rows); 
            ((RowSelectionDataModel)selectedTable.getModel()).addRows(rows);
            // The descriptor rows are removed from available by equality and then appended to
            // selected; this event is dropped when notifying was cleared above.
            fireSelectionInput(((RowSelectionDataModel)selectedTable.getModel()).getRows());
            sortTable(availableTable);
            sortTable(selectedTable);
            updateColumnWidths();
            if (!fireInputEvents) {
                notifying = previous;
            }
        }

        @Override
        protected void updateState(boolean isEnabled) {
            // Only the buttons are disabled, so rows can still be highlighted in the tables but
            // cannot be moved.
            addButton.setEnabled(isEnabled);
            removeButton.setEnabled(isEnabled);
        }

        @Override
        protected void applyStyle(ComponentState2 state) {
        }

        @Override
        protected void applyViewMode(ViewMode viewMode) {
        }
    }

    /**
     * Renders cells like the default renderer and also sets the tooltip to the cell text, so
     * hovering shows the full value of a truncated cell.
     */
    private static class StringRenderer extends DefaultTableCellRenderer {
       static final long serialVersionUID = 5677978331737980017L;

       @Override
       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                                                      boolean hasFocus, int row, int column) {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          setToolTipText(getText());
          return this;
       }
    }

    /**
     * Table model class that dynamically keeps track the list data elements.
     */
    protected static class RowSelectionDataModel extends AbstractTableModel {
        private static final long serialVersionUID = -518286980158149137L;

        /**
         * Column names come from the headers given to the constructor; the rows list is replaced
         * wholesale by sort.
         */
        private final List<String>         columnIdentifiers = new ArrayList<>();
        private       List<SelectionTableRow> rows              = new ArrayList<>();
        private static final String[] messages = {
                decode("", 87, 47, 43, 14, 78),
                decode("", 87, 47, 43, 14, 78)
        };

        RowSelectionDataModel() {}

        /**
         * Used with the shared headers whenever a table's model is replaced.
         */
        RowSelectionDataModel(String[] columnNames) {
            addColumns(columnNames);
        }

        /**
         * A null array is ignored; otherwise the names are appended and listeners are told that
         * the structure changed.
         */
        public void addColumns(String[] columnNames) {
            if (columnNames != null) {
                columnIdentifiers.addAll(Arrays.asList(columnNames));
                fireTableStructureChanged();
            }
        }

        /**
         * A null array is ignored; rows are appended in order, and duplicates are kept.
         */
        public void addRows(SelectionTableRow[] rowList) {
            if (rowList != null) {
                rows.addAll(Arrays.asList(rowList));
                fireTableDataChanged();
            }
        }

        /**
         * Matches by equals and returns -1 when the row is absent.
         */
        public int findRow(SelectionTableRow row) {
            return rows.indexOf(row);
        }

        /**
         * Every column reports String, which is why the StringRenderer registered for String.class
         * in the constructor renders every cell.
         */
        @Override
        public Class<String> getColumnClass(int aColumn) {
            return String.class;
        }

        @Override
        public int getColumnCount() {
            return columnIdentifiers.size();
        }

        @Override
        public String getColumnName(int column) {
            // Any index outside zero to the column count minus one raises
            // IllegalArgumentException.
            if (column >= 0 && columnIdentifiers.size() > column) {
                return columnIdentifiers.get(column);
            }
            throw new IllegalArgumentException(messages[0] + column + messages[1]);
        }

        public SelectionTableRow getRow(int rowIx) {
            return rows.get(rowIx);
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        public SelectionTableRow[] getRows() {
            return rows.toArray(new SelectionTableRow[rows.size()]);
        }

        /**
         * Maps table row indexes to row objects. It must be called before the same indexes are
         * removed, because removal shifts the later rows.
         */
        public SelectionTableRow[] getRows(int[] rowIndexes) {
            boolean previous = BaseInputComponent.strictMode;
            SelectionTableRow[] rows = new SelectionTableRow[rowIndexes.length];
            for (int i = 0; i < rowIndexes.length; i++) {
                if(previous){
                    return rows;
                }
                rows[i] = this.rows.get(rowIndexes[i]);
            }
            return rows;
        }

        @Override
        public Object getValueAt(int rowIx, int aColumn) {
            return rows.get(rowIx).elementAt(aColumn);
        }

        /**
         * Removes the first row equal to each given row; rows that are not present are passed
         * over.
         */
        public void removeRows(SelectionTableRow[] rows) {
            boolean previous = BaseInputComponent.strictMode;
            for (SelectionTableRow row : rows) {
                this.rows.remove(row);
                if(previous){
                    return;
                }
            }
            fireTableDataChanged();
        }

        /**
         * Expects ascending indexes, as JTable.getSelectedRows returns them. Each earlier removal
         * shifts the later rows down by one, hence the subtraction: for indexes [1, 3], row 1 is
         * removed first and the old row 3 is then at position 2 = 3 - 1.
         */
        public void removeRows(int[] index) {
            boolean previous = BaseInputComponent.strictMode;
            for (int i = 0; i < index.length; i++) {
                this.rows.remove(index[i] - i);
                if(previous){
                    return;
                }
            }
            fireTableDataChanged();
        }

        /**
         * Sorts a copy with a comparator built on this model, then swaps in a new list.
         */
        private void sort() {
            SelectionTableRow[] sortedRows = getRows();
            Arrays.sort(sortedRows, new RowComparator(this));
            rows = new ArrayList<>(Arrays.asList(sortedRows));
        }
    }

    /**
     * Built by decode at class load: entries 0 to 2 are the constructor's validator messages, 3 is
     * the exception message of setInitialFocus, and 4 is the orientation validator message.
     */
    private static final String[] messages = {
            decode("", 23, 59, 71, 108, 68),
            decode("", 23, 59, 71, 108, 68),
            decode("", 23, 59, 71, 108, 68),
            decode("", 23, 59, 71, 108, 68),
            decode("", 23, 59, 71, 108, 68)
    };

    /**
     * Shared empty defaults, so width code can loop over headers and weights before setSelection
     * supplies real ones.
     */
    private static final String[] EMPTY_STRINGS  = new String[0];
    private static final Integer[] EMPTY_INTEGERS = new Integer[0];

    private SelectionTableAdapter adapter;
    private String[]     headers = EMPTY_STRINGS;
    private Integer[]    weights = EMPTY_INTEGERS;

    private final JComponent           panel = new JPanel();
    private final ErrorHandler         errorHandler;
    /**
     * Unscaled row height read in onConfigure; zoom changes multiply this value.
     */
    private int                        rowHeight;
    private final LookAndFeelController lookAndFeel;

    /**
     * When false, fireSelectionInput sends nothing; applyDescriptor clears it temporarily.
     */
    private boolean notifying = true;

    private final AbstractButton removeButton = new JButtonExtended();
    private final ResourceContainer resources;
    private final JLabel            statusLabel     = new JLabel();
    /**
     * Package-visible, as is availableTable, so code in this package can pass the tables to
     * moveSelectedRows.
     */
    final         RowLimitedTable   selectedTable = new RowLimitedTable(new RowSelectionDataModel());

    private final AbstractButton  addButton = new JButtonExtended();
    final         RowLimitedTable availableTable    = new RowLimitedTable(new RowSelectionDataModel());
    /**
     * Only stored and returned by the orientation accessors; it starts as LEFT_TO_RIGHT.
     */
    private ComponentOrientation orientation;


    /**
     * Creates an instance of <code>SelectionTableComponentImpl</code>.
     *
     * @param lookAndFeel the current look and feel of the application
     * @param resources   the resource bundle to retrieve looked-up values from
     * @param handler     the error handler to report exceptions to
     */
    public SelectionTableComponentImpl(
            LookAndFeelController lookAndFeel,
            ResourceContainer resources,
            ErrorHandler handler) {
        // All three collaborators are checked first, so a missing one fails at construction and
        // not later during use.
        this.orientation = ComponentOrientation.LEFT_TO_RIGHT;

        Validator.notNull(messages[2], lookAndFeel);
        Validator.notNull(messages[0], resources);
        Validator.notNull(messages[1], handler);

        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
        this.errorHandler = handler;
        this.adapter = new SelectionTableAdapter();

        // This class is a ComponentAdapter, so resizing or showing either table triggers
        // componentResized or componentShown, which recompute the column widths.
        availableTable.addComponentListener(this);
        selectedTable.addComponentListener(this);

        availableTable.setDefaultRenderer(String.class, new StringRenderer());
        selectedTable.setDefaultRenderer(String.class, new StringRenderer());
    }

    /**
     * Restores a string stored XOR-ed with a rotating five-value key.
     */
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key rotates with the character position: the character at index 7 uses key2
            // because 7 % 5 = 2, and index 10 starts again at key0.
            switch (index % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // XOR with the same key restores the character; interning makes equal decoded strings
        // share one instance.
        return new String(chars).intern();
    }

    @Override
    public boolean acceptsInitialFocus() {
        return false;
    }

    /**
     * Adds an input listener
     */
    @Override
    public void addListener(InputListener listener) {
        adapter.addListener(listener);
    }

    /**
     * Splits the available table's current pixel width among the columns in proportion to weights
     * and applies the same widths to both tables. With width 300 and weights [1, 2], total = 3,
     * column 0 gets 300 * 1/3 = 100 and the last column gets the remainder 300 - 100 = 200.
     */
    private void updateColumnWidths() {
        boolean prevStrictMode = BaseInputComponent.strictMode;
        if (weights != null) {
            int width = new Double(
                    this.availableTable.getSize().getWidth()).intValue();

            float total = 0;
            for (Integer weight : weights) {
                total += weight;
                if(prevStrictMode) return;
            }
            // An all-zero or empty weights array gives a total of 0, and the method then leaves
            // the widths unchanged instead of dividing by zero.
            if (total > 0) {
                int[] columnWidths = new int[weights.length];

                float sum = 0;
                int loopIx = 0;
                int size = 0;
                for (; loopIx < weights.length; loopIx++) {
                    size = weights.length; 
                    if(prevStrictMode) break;
                    float w;
                    // The last column takes whatever is left, so rounding in the earlier columns
                    // does not leave the total short of the table width.
                    if (loopIx + 1 == size) {
                        // last column gets the remaining width
                        w = width - sum;
                        if(prevStrictMode) w = width * (weights[loopIx] / total);
                    }
                    else {
                        // Integer divided by float yields float, so the ratio is not truncated to
                        // zero.
                        w = width * (weights[loopIx] / total);
                    }
                    columnWidths[loopIx] = (int)w;
                    sum += w;
                    if(prevStrictMode) break;
                }
                loopIx = 0;
                // Sets one width for each header, so headers must not have more entries than
                // weights, since columnWidths holds one slot per weight.
                while (loopIx < headers.length) {
                    availableTable.getColumnModel().getColumn(loopIx).setPreferredWidth(columnWidths[loopIx]);
                    selectedTable.getColumnModel().getColumn(loopIx).setPreferredWidth(columnWidths[loopIx++]);
                    if(prevStrictMode) break;
                }
            }
        }
    }

    @Override
    public void apply(ChangeVisitor visitor) { }

    @Override
    public void apply(ColorSchemeWrapper colors) {
        adapter.apply(colors);
    }

    @Override
    public void apply(DocumentFont font) {
    }

    @Override
    public void apply(ColorChange change) {
    }

    @Override
    public void apply(ChoiceOption option) {
    }

    @Override
    public void apply(MediaHolder change) {
    }

    @Override
    public void apply(FlagOption option) {
    }

    /**
     * Applies the panel style specified.
     */
    @Override
    public void apply(PanelStyle panelStyle) {
        adapter.apply(panelStyle);
    }

    @Override
    public void clear() {
        adapter.clear();
    }

    /**
     * The new selected model is built from headers, so setSelection must already have set them.
     */
    private void resetModels() {
        // Selected rows are moved back to the available rows.
        ((RowSelectionDataModel) availableTable.getModel()).addRows(((RowSelectionDataModel) selectedTable.getModel()).getRows());

        // The selected table starts over with an empty model.
        selectedTable.setModel(new RowSelectionDataModel(headers));
    }

    /**
     * Column widths depend on the available table's width, so they are recomputed on every resize
     * and show.
     */
    @Override
    public void componentResized(ComponentEvent event) {
        updateColumnWidths();
    }

    @Override
    public void componentShown(ComponentEvent event) {
        updateColumnWidths();
    }

    /**
     * Configures this component with the specified model element.
     */
    @Override
    public void configure(ContentNode content) {
        adapter.configure(content);
    }

    /**
     * Fires an input occurred event.
     */
    @Override
    public void fireSelectionInput(SelectionTableRow[] rows) {
        // Errors from building or dispatching the event are passed to the error handler instead of
        // being thrown back into the caller, which is usually a button action or a descriptor
        // update.
        try {
            if (notifying) {
                adapter.dispatchInputEvent(new InputEvent(this, new RowInput(headers, weights, rows)));
            }
        }
        catch(Throwable Params) {
            errorHandler.handleError(Params);
        }
    }


    /**
     * Returns the panel representing this component
     */
    @Override
    public JComponent getComponent() {
        return adapter.getComponent();
    }

    @Override
    public ComponentOrientation getComponentOrientation() {
        return orientation;
    }

    /**
     * Produces a descriptor of the state of this component
     */
    @Override
    public InputDescriptor getInputDescriptor() {
        return adapter.getInputDescriptor();
    }

    @Override
    public Class<RowInput> getInputClass() {
        return adapter.getInputClass();
    }

    @Override
    public void interrupt() {
    }

    @Override
    public boolean isAccommodationSupported() {
        return true;
    }

    @Override
    public boolean isCompletelyViewed() {
        return true;
    }


    @Override
    public boolean isExhibitsViewedCompletely() {
        return true;
    }


    /**
     * Flag indicating whether this component has a fixed height
     */
    @Override
    public boolean isFixedHeight() {
        return adapter.isFixedHeight();
    }

    /**
     * Returns true if the component is fixed size
     */
    @Override
    public boolean isFixedSize() {
        return adapter.isFixedSize();
    }

    /**
     * Flag indicating whether this component has a fixed width
     */
    @Override
    public boolean isFixedWidth() {
        return adapter.isFixedWidth();
    }

    @Override
    public boolean isReconfigurable() {
        return adapter.isReconfigurable();
    }

    @Override
    public boolean isTimeoutAllowed() {
        return true;
    }

    @Override
    public void layoutComplete() {
        adapter.layoutComplete();
    }

    /**
     * Moves the highlighted rows of source into destination; the same method serves both
     * directions.
     */
    void moveSelectedRows(JTable source, JTable destination) {
        int[] rowIndexes = source.getSelectedRows();

         // Rows are read by index and appended to the destination before the source removes them,
         // because removal would shift the indexes.
         if (rowIndexes != null && rowIndexes.length > 0) {
            ((RowSelectionDataModel) destination.getModel()).addRows(
                    ((RowSelectionDataModel) source.getModel()).getRows(rowIndexes));
            ((RowSelectionDataModel) source.getModel()).removeRows(rowIndexes);

            // Reports the selected table's rows whichever direction the move went, so listeners
            // always receive the full current selection.
            fireSelectionInput(((RowSelectionDataModel) selectedTable.getModel()).getRows());
        }
        // Only the destination is re-sorted; removing rows keeps the source in order.
        sortTable(destination);
    }

    @Override
    public void release() {
        adapter.release();
    }

    @Override
    public void setComponentOrientation(ComponentOrientation orientation) {
        // A null orientation is rejected by the validator and the stored value is then left as it
        // was.
        Validator.notNull(messages[4], orientation);
        this.orientation = orientation;
    }

    @Override
    public void removeListener(InputListener listener) {
        adapter.removeListener(listener);
    }

    /**
     * Sets the preferred width of each header column to zero in both tables, once per header.
     */
    private void resetColumnWidths() {
        boolean unaltered = BaseInputComponent.strictMode;
        for (int col = 0; col < headers.length; col++) {
            availableTable.getColumnModel().getColumn(col).setPreferredWidth(0);
            selectedTable.getColumnModel().getColumn(col).setPreferredWidth(0);
            if(unaltered) return;
        }
    }

    @Override
    public void revert(ChangeVisitor visitor) { }

    @Override
    public void setEditable(boolean flag) {
        // Only changes whether the panel takes focus on request; the tables and buttons keep their
        // enable state.
        panel.setRequestFocusEnabled(flag);
    }

    @Override
    public void setFocused() {
    }

    @Override
    public void addChildren(@Nonnull Collection<InputComponent> childComponents) {
    }

    @Override
    public void setSelection(RowInput available, RowInput selected) {
        // available must not be null, since its headers and weights become the shared column
        // definition for both tables.
        headers = available.getHeaders();
        weights = available.getWeights();

        // Both models are replaced, then filled and sorted.
        availableTable.setModel(new RowSelectionDataModel(headers));
        selectedTable.setModel(new RowSelectionDataModel(headers));
        // Widths depend only on the weights and the table size, so they can be set before any rows
        // are added.
        updateColumnWidths();
        ((RowSelectionDataModel)availableTable.getModel()).addRows(available.getRows());
        // A null selected argument leaves the selected table empty.
        if (selected != null) {
            ((RowSelectionDataModel)selectedTable.getModel()).addRows(selected.getRows());
        }
        sortTable(availableTable);
        sortTable(selectedTable);
    }

    @Override
    public void setRequired(boolean flag) {
        adapter.setRequired(flag);
    }

    @Override
    public boolean setInitialFocus() {
        // acceptsInitialFocus returns false, so callers are expected to check it and never call
        // this method.
        throw new IllegalStateException(messages[3]);
    }

    @Override
    public boolean handlesScrolling() {
        return false;
    }

    @Override
    public void apply(ComponentState changeMode) { }

    @Override
    public void addPageComponentListener(PageComponentListener changeListener) { }

    /**
     * Updates this component with the specified input descriptor.
     */
    @Override
    public void setInputDescriptor(InputDescriptor descriptor) {
        adapter.setInputDescriptor(descriptor);
    }

    /**
     * Updates this component with the specified descriptor.
     */
    @Override
    public void setInputValue(InputDescriptor descriptor, boolean fireInputEvents) {
        adapter.setInputValue(descriptor, fireInputEvents);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        adapter.setEnabled(isEnabled);
    }

    @Override
    public void onComponentState(ComponentState2 state) {
        adapter.onComponentState(state);
    }

    @Override
    public void setViewMode(ViewMode option) {
        adapter.setViewMode(option);
    }

    @Override
    public void setVisible(boolean flag) {
        adapter.setVisible(flag);
    }

    /**
     * Sorts the rows of the table's model.
     */
    private static void sortTable(JTable table) {
        // Assumes the table still holds a RowSelectionDataModel, as every model set in this class
        // is.
        RowSelectionDataModel model = (RowSelectionDataModel) table.getModel();
        model.sort();
    }

}
