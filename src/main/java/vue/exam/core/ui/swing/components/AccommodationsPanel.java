/*
 * Builds a Swing form where a test's accommodation options are switched on and set, plus a table
 * of name/value substitution tokens. Callers push state in through the setters and read it back
 * through the getters, and the widgets themselves hold that state, except the tokens, which live
 * in tokenNameToValue. Each token change edits that map, then builds a fresh table model from it
 * and swaps it into tokenTable later on the Swing event thread. The toolbar buttons and a
 * double-click on the table only post TestDevelopmentEvent objects through the shared
 * EventExecutor; the map changes only through addToken, removeToken, setTokenValue or setTokens.
 * The nested TimeLimitAdjustmentModel fixes the spinner to -999..999 in steps of 1.
 */
package vue.exam.core.ui.swing.components;

import com.vue.core.ui.event.EventExecutor;
import com.vue.core.ui.factory.UIComponentFactory;
import com.vue.core.ui.listener.EventActionListener;
import com.vue.core.ui.listener.EventDoubleClickListener;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Pair;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.Nullable;

import vue.exam.ExamIcons;
import vue.exam.ExamImages;
import vue.exam.TestDevelopmentEvent;
import vue.exam.core.script.DriverScript;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.core.ui.events.TestDevelopmentEvents;

/**
 *  Panel for editing exam accommodation settings and substitution tokens.
 */
public class AccommodationsPanel extends JPanel
{
	/**
	 * Button margin for the token toolbar: two pixels left and right, none above or below.
	 */
	private static final Insets ZERO_TWO_INSETS = new Insets(0, 2, 0, 2);
	/**
	 * Gives the token subtitle eight pixels of space above and below, setting it apart from the
	 * check boxes.
	 */
	private static final Insets EIGHT_TWO_INSETS = new Insets(8, 2, 8, 2);
	private AbstractButton enableColorAccommodation;
	AbstractButton enableZoomAccommodation;
	AbstractButton enableStandardZoomAccommodation;
	AbstractButton timeLimitAdjustmentApplied;
	AbstractButton enableExamAccommodation;
	private AbstractButton enableAccessBridge;
	JComboBox zoomFactorField;
	JSpinner timeLimitAdjustment;
	JComboBox accommodationNameField;
	/**
	 * Shared by the three toolbar buttons and the table's double-click listener, so all token
	 * events go to the same executor.
	 */
	private final EventExecutor<TestDevelopmentEvents> eventExecutor;
	JTable tokenTable;
	/**
	 * Starts as a TreeMap, so rows sort by token name. setTokens replaces it with a HashMap copy,
	 * after which row order follows HashMap iteration order.
	 */
	private Map<String, String> tokenNameToValue = new TreeMap<String, String>();

	/**
	 * Seeds the zoom combo box. With no entries, the box offers no preset values, and a zoom value
	 * comes only from typing or from setZoomFactor.
	 */
	public static final int[] ZOOM_FACTORS = {};
	static final long serialVersionUID = 8208675645624938201L;
	/**
	 * Label and tooltip strings, indexed by position; the constructor and the table and toolbar
	 * builders pick entries by fixed index.
	 */
	private static final String[] TEXT;

	/**
	 * Runs once at class load, so TEXT is filled before any constructor reads it.
	 */
	static
	{
		String[] encoded = {
			"yPKAu]KIC8QGNM!UGD", // [0] "Exam accommodation"
			"",
			"\177GFC'\034[ID0QM", // [2] "Color scheme"
			"",
			"",
			"",
			"o\\KB1]ZN\0148]ODE3UKKX<SF", // [6] "Standard magnification"
			"fGEAu\024XO^6YF^\005", // [7] "Zoom (percent)"
			"o]H_!U\\_X<SF\012X:WMD_", // [8] "Substitution tokens"
			"",
			"",
			"vI\\Mu}KII&O\010h^<XOO", // [11] "Java Access Bridge"
			"",
			"hAGIuPAGE!\034INF O\\GI;H\010\002A<R]^I&\025", // [13] "Time limit adjustment (minutes)"
			"",
			"",
			"hGAI;", // [16] "Token"
			"jIFY0", // [17] "Value"
			"nMGC#Y\010^D0\034[O@0_\\OHuHGAI;", // [18] "Remove the selected token"
			"}LN\0144\034\\EG0R", // [19] "Add a token"
			"yLCXuH@O\014&YDOO!YL\012X:WMD" // [20] "Edit the selected token"
		};
		TEXT = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			TEXT[i] = decode(encoded[i]);
		}
	}

	// Reverses the XOR masking applied to the string constants.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The key cycles with period five: positions 0, 5, 10 take the first case, positions
			// 1, 6, 11 the second, and so on. Any string length works, and an empty string comes
			// back empty.
			switch (i % 5)
			{
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 44;
					break;
				default:
					mask = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public AccommodationsPanel(EventExecutor<TestDevelopmentEvents> eventExecutor)
	{
		// Uses the *_PREVUE add, edit and remove events and keeps the default border.
		this(eventExecutor, TestDevelopmentEvents.ADD_SUBSTITUTION_TOKEN_PREVUE, TestDevelopmentEvents.EDIT_SUBSTITUTION_TOKEN_PREVUE, TestDevelopmentEvents.REMOVE_SUBSTITUTION_TOKEN_PREVUE);
	}

	public AccommodationsPanel(EventExecutor<TestDevelopmentEvents> eventExecutor, TestDevelopmentEvents addEvent, TestDevelopmentEvents editEvent, TestDevelopmentEvents removeEvent)
	{
		this(eventExecutor, addEvent, editEvent, removeEvent, false);
	}

	public AccommodationsPanel(EventExecutor<TestDevelopmentEvents> eventExecutor, TestDevelopmentEvents addEvent, TestDevelopmentEvents editEvent, TestDevelopmentEvents removeEvent, boolean noBorder)
	{
		super(new GridBagLayout());
		this.eventExecutor = eventExecutor;
		
		// Unless noBorder is set, the panel gets a 10-pixel empty margin on every side.
		if (!noBorder) {
			setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		}
		
		
		enableColorAccommodation = UIComponentFactory.buildCheckBox(TEXT[2], TEXT[9]);
		enableZoomAccommodation = UIComponentFactory.buildCheckBox(TEXT[7], TEXT[3]);
		enableStandardZoomAccommodation = UIComponentFactory.buildCheckBox(TEXT[6], TEXT[1]);
		timeLimitAdjustmentApplied = UIComponentFactory.buildCheckBox(TEXT[13], TEXT[10]);
		enableExamAccommodation = UIComponentFactory.buildCheckBox(TEXT[0], TEXT[12]);
		enableAccessBridge = UIComponentFactory.buildCheckBox(TEXT[11], TEXT[4]);
		JLabel subTitle = UIComponentFactory.buildLabel(TEXT[8], null, TEXT[5]);
		
		zoomFactorField = new JComboBox();

		zoomFactorField.setEditable(true);
		// Items are stored as Strings so that getZoomFactor can parse whatever the editable box
		// holds, whether picked or typed.
		for (int zoomFactor: ZOOM_FACTORS)
		{
			zoomFactorField.addItem(String.valueOf(zoomFactor));
		}
		// The zoom box starts disabled, like the spinner and the name box below, until the
		// matching check box or setter turns it on.
		zoomFactorField.setEnabled(false);

		enableZoomAccommodation.addActionListener(new StandardZoomListener(this));
		enableStandardZoomAccommodation.addActionListener(new ZoomAccommodationListener(this));

		timeLimitAdjustment = UIComponentFactory.buildSpinner(new TimeLimitAdjustmentModel(), 2, null);
		timeLimitAdjustment.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		timeLimitAdjustment.setEnabled(false);

		timeLimitAdjustmentApplied.addActionListener(new TimeLimitListener(this));

		accommodationNameField = new JComboBox();
		accommodationNameField.setEditable(true);
		// Index 0 holds null, so "no accommodation name" is a selectable entry, and
		// getSelectedAccommodationName can return null.
		accommodationNameField.addItem(null);
		enableExamAccommodation.addActionListener(new ExamAccommodationListener(this));
		accommodationNameField.setEnabled(false);

		Component substitutionTokenTable = buildSubstitutionTokenTable();
		Component substitutionTokenButtons = buildSubstitutionTokenButtons(addEvent, editEvent, removeEvent);

		// Column 0 holds the check boxes and column 1 the value each one governs. Row 6, the token
		// table, spans five columns and alone has weight 1.0, so it takes all the extra space when
		// the panel grows.
		add(enableColorAccommodation, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
		add(timeLimitAdjustmentApplied, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
		add(timeLimitAdjustment, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));

		add(enableZoomAccommodation, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
		add(zoomFactorField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
		add(enableStandardZoomAccommodation, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));

		add(enableAccessBridge, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));

		add(enableExamAccommodation, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
		add(accommodationNameField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
		add(subTitle, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, EIGHT_TWO_INSETS, 0, 0));
		add(substitutionTokenTable, new GridBagConstraints(0, 6, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
		add(substitutionTokenButtons, new GridBagConstraints(0, 7, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, UserInterfaceUtilities.EMPTY_INSETS, 0, 0));
	}

	public void addToken(String tokenName, String tokenValue)
	{
		// Both arguments must be non-empty before the map is touched. An existing name is
		// overwritten, because put replaces the value.
		Validator.notEmpty(TEXT[14], tokenName);
		Validator.notEmpty(TEXT[15], tokenValue);
		setTokenValue(tokenName, tokenValue);
		updateTokenTableTable();
	}

	public Map<String, String> getTokenNameToValue()
	{
		// Returns the live map, not a copy: changes made through it skip the table refresh until
		// the next update.
		return tokenNameToValue;
	}

	public Pair<String, String> getSelectedToken()
	{
		// getSelectedRow returns -1 when nothing is selected, and the method then returns null.
		// The table may still show the previous model if a refresh is queued.
		int row = tokenTable.getSelectedRow();
		if (row > -1)
		{
			return new Pair<String, String>(((String) tokenTable.getModel().getValueAt(row, 0)).trim(), ((String) tokenTable.getModel().getValueAt(row, 1)).trim());
		}
		return null;
	}

	public int getTimeLimitAdjustment()
	{
		// Unboxes the spinner value, which TimeLimitAdjustmentModel keeps as an Integer within
		// -999..999.
		return (Integer) timeLimitAdjustment.getValue();
	}

	public int getZoomFactor()
	{
		if (enableZoomAccommodation.isSelected())
		{
			// Parses the box's current item. Typed text such as "150" gives 150, while non-numeric
			// text or a null item throws NumberFormatException. With the check box cleared, 100 is
			// returned whatever the box shows.
			return Integer.parseInt((String) zoomFactorField.getSelectedItem());
		}
		return 100;
	}

	public void selectAllZoomFactors()
	{
		zoomFactorField.getEditor().selectAll();
	}

	public void focusOnZoomFactor()
	{
		zoomFactorField.requestFocus();
	}

	public void removeAllAccommodationNames()
	{
		// Also removes the leading null entry, so callers wanting a blank choice must add null
		// back through addAccommodationName.
		accommodationNameField.removeAllItems();
	}

	public void addAccommodationName(@Nullable String accommodationName)
	{
		accommodationNameField.addItem(accommodationName);
	}

	public boolean isAccessBridgeEnabled()
	{
		return enableAccessBridge.isSelected();
	}

	public boolean isColorAccommodationSelected()
	{
		return enableColorAccommodation.isSelected();
	}

	public boolean isStandardZoomAccommodationSelected()
	{
		return enableStandardZoomAccommodation.isSelected();
	}

	public boolean isTimeLimitAdjustmentApplied()
	{
		return timeLimitAdjustmentApplied.isSelected();
	}

	public boolean isZoomAccommodationSelected()
	{
		return enableZoomAccommodation.isSelected();
	}

	public void removeToken(String tokenName)
	{
		// Removing a name that is not present leaves the map unchanged, but the table is still
		// rebuilt.
		tokenNameToValue.remove(tokenName);
		updateTokenTableTable();
	}

	public void setAccessBridgeSelected(boolean enableAccessBridge)
	{
		this.enableAccessBridge.setSelected(enableAccessBridge);
	}

	public void setColorAccommodationSelected(boolean enableColorAccommodation)
	{
		this.enableColorAccommodation.setSelected(enableColorAccommodation);
	}

	public void setStandardMagnificationAccommodationSelected(boolean enableStandardMagnifierAccommodation)
	{
		this.enableStandardZoomAccommodation.setSelected(enableStandardMagnifierAccommodation);
	}

	public void setExamAccommodationSelected(boolean enableExamAccommodation)
	{
		this.enableExamAccommodation.setSelected(enableExamAccommodation);
		// The name box is enabled only while the check box is selected.
		this.accommodationNameField.setEnabled(enableExamAccommodation);
	}

	public void setDriverScript(String driverScript)
	{
		// Parses the script text and replaces the whole token map with its tokens, dropping every
		// token the panel held before.
		setTokens(((ImmutableDriverScript) new DriverScript(driverScript)).getTokens());
	}

	public void setSelectedExamAccommodationName(String selectedExamAccommodationName)
	{
		// A null or empty name leaves the current selection as it is.
		if (StringUtil.isEmpty(selectedExamAccommodationName))
		{
			return;
		}
		for (int i = 0; i < accommodationNameField.getItemCount(); i++)
		{
			Object item = accommodationNameField.getItemAt(i);
			// String.valueOf turns the null entry into the text "null", so only non-null entries
			// can meaningfully match. The first match wins.
			if (String.valueOf(item).equals(selectedExamAccommodationName))
			{
				accommodationNameField.setSelectedIndex(i);
				break;
			}
		}
		// The reset task is queued only when the box reports no selected index, either because
		// nothing matched and nothing was selected before, or because the selection is the null
		// entry.
		if (accommodationNameField.getSelectedIndex() < 0)
		{
			SwingUtilities.invokeLater(new ExamAccommodationResetTask(this));
		}
	}

	public void setTokens(Map<String, String> tokenNameToValue)
	{
		// Copies the argument, so later changes to the caller's map do not reach the panel.
		this.tokenNameToValue = new HashMap<String, String>(tokenNameToValue);
		updateTokenTableTable();
	}

	private void updateTokenTableTable()
	{
		// The model is built now on the calling thread, as a snapshot of the map. Only the swap
		// into the table is deferred to the event thread, so calls made in the same event see the
		// old table.
		AbstractTableModel tableModel = buildTokenTableModel();
		SwingUtilities.invokeLater(new TokenTableRefreshTask(this, tableModel));
	}

	public void setTimeLimitAdjustment(int minutes)
	{
		// Values outside -999..999 make the model throw IllegalArgumentException before the later
		// lines run.
		timeLimitAdjustment.setValue(minutes);
		// The check box is always cleared here, but the spinner stays enabled for any non-zero
		// value: 0 disables it, while 15 or -15 leaves it enabled and unchecked.
		timeLimitAdjustmentApplied.setSelected(false);
		timeLimitAdjustment.setEnabled(minutes != 0);
	}

	public void setTimeLimitAdjustmentApplied(boolean applied)
	{
		timeLimitAdjustmentApplied.setSelected(applied);
		timeLimitAdjustment.setEnabled(applied);
	}

	public void setZoomAccommodationSelected(boolean enableZoomAccommodation)
	{
		this.enableZoomAccommodation.setSelected(enableZoomAccommodation);
		zoomFactorField.setEnabled(enableZoomAccommodation);
	}

	public void setZoomFactor(int zoomFactor)
	{
		// Selecting a String absent from the list still sets the box's value, because the box is
		// editable; getZoomFactor then parses it back.
		zoomFactorField.setSelectedItem(String.valueOf(zoomFactor));
	}

	public boolean zoomAccommodationIsEnabled()
	{
		return enableZoomAccommodation.isSelected();
	}

	private Component buildSubstitutionTokenButtons(TestDevelopmentEvents addEvent, TestDevelopmentEvents editEvent, TestDevelopmentEvents removeEvent)
	{
		JToolBar tokenButtons = new JToolBar();
		tokenButtons.setFloatable(false);
		tokenButtons.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY));
		// Right-aligned with no gaps, so the add, edit and remove buttons sit flush at the right
		// edge.
		tokenButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		// Each button posts a new TestDevelopmentEvent carrying the event type passed to the
		// constructor.
		AbstractButton addTokenButton = UIComponentFactory.buildButton(ExamImages.addTokenIcon, TEXT[19], ExamIcons.addToken, new EventActionListener(eventExecutor, new TestDevelopmentEvent(addEvent)));
		addTokenButton.setMargin(ZERO_TWO_INSETS);
		AbstractButton editTokenButton = UIComponentFactory.buildButton(ExamImages.editTokenIcon, TEXT[20], ExamIcons.editToken, new EventActionListener(eventExecutor, new TestDevelopmentEvent(editEvent)));
		editTokenButton.setMargin(ZERO_TWO_INSETS);

		AbstractButton removeTokenButton = UIComponentFactory.buildButton(ExamImages.removeTokenIcon, TEXT[18], ExamIcons.removeToken, new EventActionListener(eventExecutor, new TestDevelopmentEvent(removeEvent)));
		removeTokenButton.setMargin(ZERO_TWO_INSETS);

		tokenButtons.add(addTokenButton);
		tokenButtons.add(editTokenButton);
		tokenButtons.add(removeTokenButton);
		return tokenButtons;
	}

	private Component buildSubstitutionTokenTable()
	{
		// tokenTable is assigned here, so this must run before any method that reads it. The
		// constructor calls this builder before the panel is laid out.
		tokenTable = UIComponentFactory.buildTable(buildTokenTableModel());
		tokenTable.setFocusable(false);
		tokenTable.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY));
		// The double-click posts EDIT_SUBSTITUTION_TOKEN whatever editEvent the constructor was
		// given.
		tokenTable.addMouseListener(new EventDoubleClickListener(eventExecutor, new TestDevelopmentEvent(TestDevelopmentEvents.EDIT_SUBSTITUTION_TOKEN)));
		return new JScrollPane(tokenTable);
	}

	private AbstractTableModel buildTokenTableModel()
	{
		// One row per entry, in the map's iteration order. An empty map gives a table with headers
		// and no rows.
		String[][] data = new String[tokenNameToValue.size()][2];
		int index = 0;
		for (Map.Entry<String, String> tokenNameValueEntry: tokenNameToValue.entrySet())
		{
			data[index][0] = tokenNameValueEntry.getKey();
			data[index][1] = tokenNameValueEntry.getValue();
			index++;
		}
		return new DefaultTableModel(data, new Object[] { TEXT[16], TEXT[17] });
	}

	public void setTokenValue(String tokenName, String tokenValue)
	{
		// Updates only the map. The table is not refreshed until addToken, removeToken or
		// setTokens runs.
		tokenNameToValue.put(tokenName, tokenValue);
	}

	public boolean containsToken(String tokenName)
	{
		return tokenNameToValue.containsKey(tokenName);
	}

	public boolean examAccommodationIsEnabled()
	{
		return enableExamAccommodation.isSelected();
	}

	public String getSelectedAccommodationName()
	{
		// Cast is to String; the null entry or an empty selection returns null.
		return (String) accommodationNameField.getSelectedItem();
	}

	/**
	 * Spinner model whose bounds and step are fixed. The three property setters below always
	 * throw, and setValue rejects values outside MINIMUM..MAXIMUM.
	 */
	public static final class TimeLimitAdjustmentModel extends SpinnerNumberModel
	{
		/**
		 * The default value for the exam time limit adjustment.  There is no
		 * adjustment by default.
		 */
		public static final int DEFAULT = 0;
		/**
		 * The maximum allowed value for the exam time limit adjustment.
		 */
		public static final int MAXIMUM = 999;
		/**
		 * The minimum allowed value for the exam time limit adjustment.
		 */
		public static final int MINIMUM = -999;
		private static final long serialVersionUID = -6336799091778972216L;
		private static final String[] TEXT;

		static
		{
			String[] encoded = { "", "", "", "" };
			TEXT = new String[encoded.length];
			for (int i = 0; i < encoded.length; i++)
			{
				TEXT[i] = decode(encoded[i]);
			}
		}

		// Reverses the XOR masking applied to the string constants.
		private static String decode(String encoded)
		{
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 28;
						break;
					case 3:
						mask = 79;
						break;
					default:
						mask = 110;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}

		public TimeLimitAdjustmentModel()
		{
			this(DEFAULT);
		}

		public TimeLimitAdjustmentModel(int minutes)
		{
			// Step size 1 moves the value one minute per spinner click.
			super(minutes, MINIMUM, MAXIMUM, 1);
		}

		private static void handleOutOfRange(int minutes)
		{
			if (!isInRange(minutes))
			{
				// The message is built from a prefix followed by the rejected value.
				throw new IllegalArgumentException(TEXT[1] + minutes);
			}
		}

		public static boolean isInRange(int minutes)
		{
			return minutes >= MINIMUM && minutes <= MAXIMUM;
		}

		/**
		 * @throws UnsupportedOperationException
		 *
		 * @param maximumUnused  This can not be set, so throws
		 *                       <code>UnsupportedOperationException</code>.
		 *
		 * @see TimeLimitAdjustmentModel#MAXIMUM
		 * @see SpinnerNumberModel#setMaximum(Comparable)
		 */
		@Override
		public void setMaximum(Comparable maximumUnused)
		{
			throw new UnsupportedOperationException(TEXT[3]);
		}

		/**
		 * @throws UnsupportedOperationException
		 *
		 * @param minimumUnused  This can not be set, so throws
		 *                       <code>UnsupportedOperationException</code>.
		 *
		 * @see TimeLimitAdjustmentModel#MINIMUM
		 * @see SpinnerNumberModel#setMinimum(Comparable)
		 */
		@Override
		public void setMinimum(Comparable minimumUnused)
		{
			throw new UnsupportedOperationException(TEXT[2]);
		}

		/**
		 * This can not be set, so throws
		 * <code>UnsupportedOperationException</code>.
		 *
		 * @throws UnsupportedOperationException
		 *
		 * @see TimeLimitAdjustmentModel
		 */
		@Override
		public void setStepSize(Number stepSizeUnused)
		{
			throw new UnsupportedOperationException(TEXT[0]);
		}

		/**
		 * Sets the <code>timeLimit</code> value for time limit adjustments.
		 *
		 * @param timeLimitUnused  new time limit adjustment value which must be
		 *                         in the range of -999 to 999.
		 *
		 * @throws IllegalArgumentException  if the time limit adjustment is not
		 *                                   in a valid range.
		 *
		 * @see TimeLimitAdjustmentModel
		 */
		@Override
		public void setValue(Object timeLimitUnused)
		{
			// The cast requires an Integer; any other Number type throws ClassCastException. For
			// example, 1000 fails isInRange and reaches handleOutOfRange, which throws, while -999
			// passes and is stored.
			int minutes = (Integer) timeLimitUnused;
			if (isInRange(minutes))
			{
				super.setValue(minutes);
				return;
			}
			handleOutOfRange(minutes);
		}
	}
}
