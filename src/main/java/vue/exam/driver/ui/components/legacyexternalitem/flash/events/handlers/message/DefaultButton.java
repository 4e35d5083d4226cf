package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.JButton;

/**
 * Lists the combinations of default buttons used in Message dialogs.
 */
public enum DefaultButton {
	/** The default button is the first button within the Message box. */
	BUTTON1(0, "vtsDefaultButton1",  0),
	/** The default button is the second button within the Message box. */
	BUTTON2(256, "vtsDefaultButton2",  1),
	/** The default button is the third button within the Message box. */
	BUTTON3(512, "vtsDefaultButton3",  2);

	/** Caches the DefaultButton instances to use for a given integer identifier. */
	private static final Map<Integer, DefaultButton> idToMember =
		new HashMap<Integer, DefaultButton>();

	/** Caches the DefaultButton instances by name. */
	private static final Map<String, DefaultButton> nameToMember =
		new HashMap<String, DefaultButton>();
	
	/* Populate the static maps. */
	static { createIntegerToButtonMap(); }

	/** The index of the default button within the message button array. */
	private final int arrayOffset;
	
	/** The integer identifier for this default button. */
	private final int id;
	
	/** The name for this default button. */
	private final String name;

	/**
	 * Caches the DefaultButton instances for their corresponding integer
	 *   identifiers and names.
	 */
	private static void createIntegerToButtonMap() {
		// The static block that calls this sits after both map declarations, so the maps exist
		// before they are filled. A duplicate id or name would silently replace the earlier
		// constant, because put overwrites. The ids 0, 256 and 512 are distinct.
		for (DefaultButton b : values()) { idToMember.put(b.getID(), b); }
		for (DefaultButton b : values()) { nameToMember.put(b.name, b); }
	}

	/**
	 * Gets a DefaultButton instance corresponding to an integer identifier from a Flash format.
	 * @param id The integer identifier corresponding to the DefaultButton
	 *   description.
	 * @return The corresponding DefaultButton.
	 * @throws NoSuchElementException if <code>id</code> does not correspond to a DefaultButton.
	 */
	public static DefaultButton fromID(final int id) {
		// An unknown id, such as 1, finds nothing and is reported as NoSuchElementException, so
		// callers never receive null.
		DefaultButton member = idToMember.get(id);
		if (member == null) { throw new NoSuchElementException("Invalid Message Button: " + id); }
		return member;
	}

	/**
	 * Gets a DefaultButton instance corresponding to a name from an XML document.
	 * @param name The name used for the DefaultButton.
	 * @return The corresponding DefaultButton.
	 * @throws NoSuchElementException if <code>name</code> does not correspond to a
	 *   DefaultButton.
	 */
	public static DefaultButton fromName(final String name) {
		// The name must match exactly, case included, such as "vtsDefaultButton2". A null name
		// finds no entry and also throws NoSuchElementException.
		DefaultButton member = nameToMember.get(name);
		if (member == null) {
			throw new NoSuchElementException("Invalid Message Button: " + name); }
		return member;
	}

	/**
	 * Get the default button corresponding to this DefaultButton from the message buttons.
	 * @param buttons the buttons to get the default button from
	 * @return the button at this DefaultButton's position
	 * @throws ArrayIndexOutOfBoundsException if <code>buttons</code> has no button at that position.
	 */
	public JButton getDefault(final JButton[] buttons) {
		Validator.notNull("buttons", buttons);
		// Offsets are 0 to 2, so only the upper bound needs checking. BUTTON3 against a two-button
		// array gives 2 >= 2 and throws here with a readable message.
		if (arrayOffset >= buttons.length) {
			throw new ArrayIndexOutOfBoundsException("Default button is not present in specified" +
			" button list.");
		}
		return buttons[arrayOffset];
	}

	/**
	 * Get the default button corresponding to this DefaultButton from the message buttons.
	 * @param buttons the buttons to get the default button from
	 * @return the button at this DefaultButton's position
	 * @throws ArrayIndexOutOfBoundsException if <code>buttons</code> has no button at that position.
	 */
	public String getDefaultButton(final String[] buttons) {
		Validator.notNull("buttons", buttons);
		// Same bound as the JButton version. OK_ONLY's order array has one entry, so only BUTTON1
		// can be resolved against it.
		if (arrayOffset >= buttons.length) {
			throw new ArrayIndexOutOfBoundsException("Default button is not present in specified" +
			" button list.");
		}
		return buttons[arrayOffset];
	}

	/** Gets the integer identifier for this DefaultButton. */
	private int getID() { return id; }

	/**
	 * Constructs a DefaultButton instance.
	 * @param id The integer identifier for this DefaultButton.
	 * @param name The name for the DefaultButton to be used in an XML document.
	 * @param arrayOffset the zero-based index of the button within the Message's button array.
	 */
	DefaultButton(final int id, final String name, final int arrayOffset) {
		this.id = id;
		this.name = name;
		this.arrayOffset = arrayOffset;
	}
}
