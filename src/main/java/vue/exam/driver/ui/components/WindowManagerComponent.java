package vue.exam.driver.ui.components;

import com.vue.core.ui.component.VetoableListSelectionModel;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.swing.components.RolloverTable;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;
import vue.exam.driver.ui.controller.windows.WindowDescriptor.WindowType;
import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.dialog.MementoOriginator;
import vue.exam.driver.ui.dialog.RestorableDialogLocator;
import vue.exam.driver.ui.frame.component.FrameComponent2;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

/**
 * Container component that holds {@link JTable}s that display a list of windows
 * managed by {@link WindowManager}. <i>This class is not thread-safe.</i>
 * 
 */
public class WindowManagerComponent extends JPanel implements FrameComponent2 {
	/**
	 * Renderer used to render the {@link WindowDescriptor}s.
	 */
	private static class WindowDescriptorCellRenderer extends DefaultTableCellRenderer {
		/**
		 * Serialization id.
		 */
		static final long serialVersionUID = 2152844338828713292L;

		/**
		 * Decoded strings pool of the renderer.
		 */
		private static final String[] decodedStrings;

		static {
			final String[] tmpDecodedStrings = new String[4];
			int count = 0;
			String current = "";
			int i = -1;

			decode: while (true) {
				i++;
				final char[] charArray = current.toCharArray();
				final int amountOfChars = charArray.length;
				int j = 0;
				while (j < amountOfChars) {
					switch (j % 5) {
					case 0:
						charArray[j] = (char) (charArray[j] ^ 79);
						break;
					case 1:
						charArray[j] = (char) (charArray[j] ^ 6);
						break;
					case 2:
						charArray[j] = (char) (charArray[j] ^ 26);
						break;
					case 3:
						charArray[j] = (char) (charArray[j] ^ 28);
						break;
					default:
						charArray[j] = (char) (charArray[j] ^ 58);
					}
					j++;
				}

				String toAdd = new String(charArray);
				toAdd = toAdd.intern();

				tmpDecodedStrings[count] = toAdd;
				count++;

				switch (i) {
				case 0:
					current = "";
					break;
				case 1:
					current = "";
					break;
				case 2:
					current = "";
					break;
				default:
					break decode;
				}
			}

			decodedStrings = tmpDecodedStrings;
		}

		/**
		 * Whether anti-aliasing is enabled.
		 */
		private boolean antiAliasingEnabled;

		/**
		 * Border of the cells.
		 */
		private Border cellBorder = new EmptyBorder(0, 0, 0, 0);

		/**
		 * Font of the cells.
		 */
		private Font cellFont;

		/**
		 * Clean the given title by replacing HTML special characters with their
		 * escape replacements.
		 * 
		 * @param title
		 *            Title to clean.
		 * @return Cleaned title.
		 */
		private static String cleanTitle(final String title) {
			final StringBuilder sb = new StringBuilder();

			for (final char c : title.toCharArray()) {
				final String replacement = WindowManagerComponent.HTML_ESCAPE_REPLACEMENTS.get(c);
				sb.append(replacement == null ? c : replacement);
			}

			return sb.toString();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			final WindowDescriptor descriptor = (WindowDescriptor) value;
			final int cursorRow = ((RolloverTable) table).getCurrentCursorRow();
			final int cursorColumn = ((RolloverTable) table).getCurrentCursorColumn();
			final String cleanedTitle = WindowDescriptorCellRenderer.cleanTitle(descriptor.getTitle());
			final Component rendererComponent = super.getTableCellRendererComponent(table, row == cursorRow && column == cursorColumn ? WindowDescriptorCellRenderer.decodedStrings[3] + cleanedTitle + WindowDescriptorCellRenderer.decodedStrings[1] : WindowDescriptorCellRenderer.decodedStrings[2] + cleanedTitle
					+ WindowDescriptorCellRenderer.decodedStrings[0], isSelected, hasFocus, row, column);

			setBorder(cellBorder);

			if (cellFont != null) {
				setFont(cellFont);
				table.setFont(cellFont);
			}

			final int prefHeight = rendererComponent.getPreferredSize().height;

			if (prefHeight > table.getRowHeight()) {
				table.setRowHeight(prefHeight);
			}

			return rendererComponent;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void paintComponent(final Graphics g) {
			if (antiAliasingEnabled) {
				((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}

			super.paintComponent(g);
		}

		/**
		 * Set whether anti-aliasing is enabled.
		 * 
		 * @param antiAliasingEnabled
		 *            <code>true</code> to enable anti-aliasing.
		 */
		public void setAntiAliasingEnabled(final boolean antiAliasingEnabled) {
			this.antiAliasingEnabled = antiAliasingEnabled;
		}

		/**
		 * Set the border of the cells.
		 * 
		 * @param cellBorder
		 *            Border to use for cells.
		 */
		public void setCellBorder(final Border cellBorder) {
			this.cellBorder = cellBorder;
		}

		/**
		 * Set the font of the cells.
		 * 
		 * @param cellFont
		 *            Font to use for cells, <code>null</code> to ignore.
		 */
		public void setCellFont(final Font cellFont) {
			this.cellFont = cellFont;
		}
	}

	/**
	 * Decoded strings pool.
	 */
	private static final String[] decodedStrings;

	static {
		final String[] tmpDecodedStrings = new String[14];
		int count = 0;
		String current = "";
		int i = -1;

		decode: while (true) {
			i++;
			final char[] charArray = current.toCharArray();
			final int amountOfChars = charArray.length;
			int j = 0;
			while (j < amountOfChars) {
				switch (j % 5) {
				case 0:
					charArray[j] = (char) (charArray[j] ^ 60);
					break;
				case 1:
					charArray[j] = (char) (charArray[j] ^ 74);
					break;
				case 2:
					charArray[j] = (char) (charArray[j] ^ 86);
					break;
				case 3:
					charArray[j] = (char) (charArray[j] ^ 30);
					break;
				default:
					charArray[j] = (char) (charArray[j] ^ 45);
				}
				j++;
			}

			String toAdd = new String(charArray);
			toAdd = toAdd.intern();

			tmpDecodedStrings[count] = toAdd;
			count++;

			switch (i) {
			case 0:
				current = "";
				break;
			case 1:
				current = "";
				break;
			case 2:
				current = "";
				break;
			case 3:
				current = "";
				break;
			case 4:
				current = "";
				break;
			case 5:
				current = "";
				break;
			case 6:
				current = "";
				break;
			case 7:
				current = "";
				break;
			case 8:
				current = "";
				break;
			case 9:
				current = "";
				break;
			case 10:
				current = "";
				break;
			case 11:
				current = "";
				break;
			case 12:
				current = "";
				break;
			default:
				break decode;
			}
		}

		decodedStrings = tmpDecodedStrings;
	}

	/**
	 * Logger object.
	 */
	private static final Category LOG = Logger.getLogger(WindowManagerComponent.class);

	/**
	 * Components of this tag.
	 */
	private static final FrameComponentTag TAG = FrameComponentTag.WINDOW_MANAGER;

	/**
	 * Used for the spacing of components.
	 */
	private static final Insets HEADER_INSETS = new Insets(3, 3, 3, 3);

	/**
	 * Used for empty spacing.
	 */
	private static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

	/**
	 * Map of HTML escape replacements.
	 */
	private static final Map<Character, String> HTML_ESCAPE_REPLACEMENTS = WindowManagerComponent.createHTMLEscapeReplacements();

	/**
	 * Comparator that's used to compare different windows.
	 */
	private static final Comparator<WindowDescriptor> TITLE_COMPARATOR = new WindowDescriptorComparator();

	/**
	 * Restorable that performs no operations.
	 */
	private static final MementoOriginator NULL_RESTORABLE = new NullRestorable();

	/**
	 * Components used for displaying window lists.
	 */
	private final Map<WindowDescriptor.WindowType, ComponentHolder> components = new EnumMap<WindowDescriptor.WindowType, ComponentHolder>(WindowDescriptor.WindowType.class);

	/**
	 * Renderer used to draw the cells.
	 */
	private final WindowDescriptorCellRenderer cellRenderer = new WindowDescriptorCellRenderer();

	/**
	 * Listens for user clicks on the row.
	 */
	private final MouseListener clickHandler = new WindowDescriptorClickListener();

	/**
	 * Whether to keep window type entries for window types without any windows.
	 */
	private final boolean displayEmptyTypes;

	/**
	 * Whether to keep window type entries for window types with a filtered
	 * list.
	 */
	private final boolean displayFilteredTypes;

	/**
	 * Listener registered on the table models of all window types.
	 */
	private final TableModelListener tableModelListener;

	/**
	 * Serialization id.
	 */
	static final long serialVersionUID = 1085971128278318987L;

	/**
	 * Create a new window manager component.
	 * 
	 * @param windowManager
	 *            Application window manager.
	 * @param resourceContainer
	 *            Used to load resources.
	 */
	public WindowManagerComponent(final WindowManager windowManager, final ResourceContainer resourceContainer) {
		super(new GridBagLayout());
		Validator.notNull(WindowManagerComponent.decodedStrings[11], windowManager);
		Validator.notNull(WindowManagerComponent.decodedStrings[12], resourceContainer);


		final List<String> propertyList = resourceContainer.getOrderedPropertyListResource(WindowManagerComponent.decodedStrings[13], WindowManagerComponent.decodedStrings[9]);
		WindowManagerComponent.LOG.debug(WindowManagerComponent.decodedStrings[6] + propertyList);
		displayEmptyTypes = Boolean.parseBoolean(resourceContainer.getPropertyResource(WindowManagerComponent.decodedStrings[13], WindowManagerComponent.decodedStrings[7]));
		displayFilteredTypes = Boolean.parseBoolean(resourceContainer.getPropertyResource(WindowManagerComponent.decodedStrings[13], WindowManagerComponent.decodedStrings[5]));

		final VetoableListSelectionModel selectionModel = new VetoableListSelectionModel();
		selectionModel.addSelectionValidator(new SelectionValidator(this));

		tableModelListener = new TableModelChangeListener(this);

		final WindowFilter filter = new WindowFilter(this);
		windowManager.getTextDocument().addDocumentListener(filter);

		// sort keys. sort on first column in ascending order
		final java.util.List<RowSorter.SortKey> sortKeys = Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		final GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;

		for (final String windowTypeName : propertyList) {
			final WindowType windowType = WindowType.fromTypeName(windowTypeName.trim());
			final String title = resourceContainer.getPropertyResource(WindowManagerComponent.decodedStrings[8], windowType.getTypeName());

			// create label casing the title
			final JLabel titleLabel = new JLabel();
			titleLabel.setText(WindowManagerComponent.decodedStrings[10] + title + WindowManagerComponent.decodedStrings[4]);
			titleLabel.setBorder(new EmptyBorder(3, 5, 3, 5));

			constraints.gridy++;
			constraints.insets = WindowManagerComponent.HEADER_INSETS;
			add(titleLabel, constraints);

			constraints.insets = WindowManagerComponent.EMPTY_INSETS;

			final TableModel model = windowManager.getTableModel(windowType);
			model.addTableModelListener(tableModelListener);

			final RolloverTable table = new RolloverTable(model);
			final TableRowSorter<TableModel> tableRowSorter = new TableRowSorter<TableModel>(model);
			tableRowSorter.setRowFilter(filter);
			tableRowSorter.setComparator(0, WindowManagerComponent.TITLE_COMPARATOR);
			tableRowSorter.setSortKeys(sortKeys);

			table.setRowSorter(tableRowSorter);
			table.setShowGrid(false);
			table.setDefaultRenderer(WindowDescriptor.class, cellRenderer);
			table.setFocusable(false);
			table.setSelectionModel(selectionModel);
			table.setBorder(new EmptyBorder(0, 0, 0, 0));
			table.addMouseListener(clickHandler);

			constraints.gridy++;
			add(table, constraints);

			components.put(windowType, new ComponentHolder(titleLabel, table, tableRowSorter));
		}

		constraints.gridy++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 1;

		add(Box.createVerticalGlue(), constraints);

		updateComponentVisibility();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		RestorableDialogLocator.findDialog(this).addRestorable(WindowManagerComponent.NULL_RESTORABLE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTagName() {
		return WindowManagerComponent.TAG.getTagName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent getView() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeNotify() {
		// remove table model listeners
		for (final ComponentHolder holder : components.values()) {
			holder.table.getModel().removeTableModelListener(tableModelListener);
		}

		super.removeNotify();
	}

	/**
	 * Enable or disable antialiasing in the renderer.
	 * 
	 * @param isAntiAliasingEnabled
	 *            <code>true</code> to enable anti-aliasing in the cell
	 *            renderer.
	 */
	public void setAntiAliasingEnabled(final boolean isAntiAliasingEnabled) {
		cellRenderer.setAntiAliasingEnabled(isAntiAliasingEnabled);
	}

	/**
	 * Set the cell height for entries in the list.
	 * 
	 * @param height
	 *            New cell height.
	 */
	public void setCellHeight(final int height) {
		for (final ComponentHolder holder : components.values()) {
			holder.table.setRowHeight(height);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setComponentOrientation(final ComponentOrientation componentOrientation) {
		super.setComponentOrientation(componentOrientation);
		cellRenderer.setComponentOrientation(componentOrientation);
	}

	/**
	 * Change the background color of all window description titles.
	 * 
	 * @param background
	 *            New background color.
	 */
	public void setDescriptorBackground(final Color background) {
		cellRenderer.setBackground(background);
	}

	/**
	 * Change the font of all window description titles.
	 * 
	 * @param font
	 *            New title font.
	 */
	public void setDescriptorFont(final Font font) {
		cellRenderer.setCellFont(font);
	}

	/**
	 * Change the foreground color of all window description titles.
	 * 
	 * @param foreground
	 *            New foreground color.
	 */
	public void setDescriptorForeground(final Color foreground) {
		cellRenderer.setForeground(foreground);
	}

	/**
	 * Change the border of all window descriptions.
	 * 
	 * @param border
	 *            New border.
	 */
	public void setDescriptorBorder(final Border border) {
		cellRenderer.setCellBorder(border);
	}

	/**
	 * Set the background color of all headers.
	 * 
	 * @param background
	 *            New background color.
	 */
	public void setHeaderBackground(final Color background) {
		for (final ComponentHolder holder : components.values()) {
			holder.header.setBackground(background);
		}
	}

	/**
	 * Set the font of all headers.
	 * 
	 * @param font
	 *            New title font.
	 */
	public void setHeaderFont(final Font font) {
		for (final ComponentHolder holder : components.values()) {
			holder.header.setFont(font);
		}
	}

	/**
	 * Set the foreground color of all headers.
	 * 
	 * @param foreground
	 *            New foreground color.
	 */
	public void setHeaderForeground(final Color foreground) {
		for (final ComponentHolder holder : components.values()) {
			holder.header.setForeground(foreground);
		}
	}

	/**
	 * Fill the headers of the managed table and their background.
	 * 
	 * @param isHeaderOpaque
	 *            <code>true</code> to make the headers opaque.
	 */
	public void setHeaderOpaque(final boolean isHeaderOpaque) {
		for (final ComponentHolder holder : components.values()) {
			holder.header.setOpaque(isHeaderOpaque);
		}
	}

	/**
	 * Update the visibility of the tables based on their contents.
	 */
	final void updateComponentVisibility() {
		for (final ComponentHolder windowTypeHolder : components.values()) {
			windowTypeHolder.tableRowSorter.allRowsChanged();

			final boolean containsWindowsAfterFiltering = windowTypeHolder.tableRowSorter.getViewRowCount() > 0;
			final boolean containsWindowsBeforeFiltering = windowTypeHolder.tableRowSorter.getModelRowCount() > 0;
			final boolean visible = displayEmptyTypes || containsWindowsAfterFiltering || displayFilteredTypes && containsWindowsBeforeFiltering;

			windowTypeHolder.header.setVisible(visible);
			windowTypeHolder.table.setVisible(visible);
		}
	}

	/**
	 * Create and initialize the HTML escape replacement map.
	 * 
	 * @return HTML escape replacement map for replacing HTML characters.
	 */
	private static Map<Character, String> createHTMLEscapeReplacements() {
		final Map<Character, String> htmlEscapeReplacements = new HashMap<Character, String>(4);
		htmlEscapeReplacements.put('&', WindowManagerComponent.decodedStrings[2]);
		htmlEscapeReplacements.put('<', WindowManagerComponent.decodedStrings[0]);
		htmlEscapeReplacements.put('>', WindowManagerComponent.decodedStrings[1]);
		htmlEscapeReplacements.put('\"', WindowManagerComponent.decodedStrings[3]);
		return htmlEscapeReplacements;
	}

}
