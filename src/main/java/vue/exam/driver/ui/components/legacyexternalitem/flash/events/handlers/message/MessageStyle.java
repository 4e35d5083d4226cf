package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message;

import com.vue.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.driver.ui.dialog.DialogButton;

/**
 * Lists the valid choices of combinations of buttons that users may see on messages.
 */
public enum MessageStyle {
	/**
	 * Represents a message dialog with Abort, Retry and Ignore buttons.
	 */
	ABORT_RETRY_IGNORE(2, "vtsAbortRetryIgnore", false, false,
		new Pair[] { new Pair("Abort", MessageResult.ABORT),
		             new Pair("Retry", MessageResult.RETRY),
		             new Pair("Ignore", MessageResult.IGNORE) }),
	/**
	 * Represents a message dialog with no buttons.
	 */
	NO_BUTTONS(6, "vtsNoButtons", false, true, new Pair[0]),
	/**
	 * Represents a message dialog with an OK only.
	 */
	OK_ONLY(0, "vtsOKOnly", false, true, new Pair[] {
		new Pair("OK", MessageResult.OK) }),
	/**
	 * Represents a message dialog with OK and Cancel buttons.
	 */
	OK_CANCEL(1, "vtsOKCancel", true, false, new Pair[] {
		new Pair("OK", MessageResult.OK),
		new Pair("Cancel", MessageResult.CANCEL) }),
	/**
	 * Represents a message dialog with Retry and Cancel buttons.
	 */
	RETRY_CANCEL(5, "vtsRetryCancel", true, false, new Pair[] {
		new Pair("Retry", MessageResult.RETRY),
		new Pair("Cancel", MessageResult.CANCEL) }),
	/**
	 * Represents a message dialog with Yes and No buttons.
	 */
	YES_NO(4, "vtsYesNo", false, false, new Pair[] {
		new Pair("Yes", MessageResult.YES),
		new Pair("No", MessageResult.NO) }),
	/**
	 * Represents a message dialog with Yes, No and Cancel buttons.
	 */
	YES_NO_CANCEL(3, "vtsYesNoCancel", true, false, new Pair[] {
		new Pair("Yes", MessageResult.YES),
		new Pair("No", MessageResult.NO),
		new Pair("Cancel", MessageResult.CANCEL) });

	/** Caches the MessageStyle instances to use for a given integer identifier. */
	private static final Map<Integer, MessageStyle> idToMember =
		new HashMap<Integer, MessageStyle>();

	/** Caches the MessageStyle instances to use for a given name. */
	private static final Map<String, MessageStyle> stringToMember =
		new HashMap<String, MessageStyle>();

	/* Populate the static maps. */
	static { createIntegerToStyleMap(); }

	/** The list of buttons to use, and in which order (left-to-right) for this
	 *    style. */
	private final List<Pair<String, MessageResult>> buttonSpecs;

	/** Indicates whether or not the style is cancellable by the user. */
	private final boolean cancellable;

	/** The integer identification to use for this MessageStyle when it is transferred. */
	private final int id;
	
	/** The name of this message style, as used in XML. */
	private final String name;

	/** <code>true</code> if the style may be non-modal. */
	private final boolean nonModalAllowed;

	/** Caches the MessageStyle instances for their corresponding integer
	 *    identifiers and names. */
	private static void createIntegerToStyleMap() {
		// The ids 0 to 6 are each used once. A duplicate id or name would silently replace the
		// earlier constant in its map.
		for (MessageStyle style : values()) { idToMember.put(style.getID(), style); }
		for (MessageStyle style : values()) { stringToMember.put(style.name, style); }
	}

	/**
	 * Gets a MessageStyle instance corresponding to an integer identifier from a Flash format.
	 * @param id The integer identifier corresponding to the Message description.
	 * @return The corresponding MessageStyle.
	 * @throws NoSuchElementException if <code>id</code> does not correspond to a Message.
	 */
	public static MessageStyle fromID(final int id) {
		// An id outside 0 to 6 is rejected with NoSuchElementException rather than returning null.
		MessageStyle style = idToMember.get(id);
		if (style == null) { throw new NoSuchElementException("Invalid Message Style: " + id); }
		return style;
	}

	/**
	 * Gets a MessageStyle instance corresponding to a name from an XML document.
	 * @param name The name used for the Message.
	 * @return The corresponding MessageStyle.
	 * @throws NoSuchElementException if <code>name</code> does not correspond to a Message.
	 */
	public static MessageStyle fromName(final String name) {
		// The name must match exactly, case included, for example "vtsYesNoCancel".
		MessageStyle style = stringToMember.get(name);
		if (style == null) { throw new NoSuchElementException("Invalid Message Style: " + name); }
		return style;
	}

	/**
	 * Get the order, from left-to-right, of the buttons for this Message Style.
	 * @return a list of buttons <em>ids</em> in display order
	 */
	public String[] getButtonOrder() {
		// Button ids are copied in declared left-to-right order; for example YES_NO gives {"Yes",
		// "No"}. NO_BUTTONS yields an empty array, so DefaultButton.getDefaultButton throws for
		// every offset.
		Collection<String> buttons = new ArrayList<String>();
		for (Pair<String,MessageResult> spec : buttonSpecs) {
			buttons.add(spec.getLeft());
		}
		return buttons.toArray(new String[buttons.size()]);
	}

	/**
	 * Get the Button Specifications for this MessageStyle, where the order of the buttons identifies
	 *   their appearance left-to-right in the message.
	 * @return the ordered sequence of dialog buttons and their corresponding return values.
	 */
	public Map<DialogButton, MessageResult> getButtonSpecs() {
		// A LinkedHashMap keeps the left-to-right order that callers rely on for layout; a HashMap
		// would lose it. None of the declared styles repeats a button id, which would otherwise
		// collapse two entries into one.
		Map<DialogButton, MessageResult> specs =
			new LinkedHashMap<DialogButton, MessageResult>(buttonSpecs.size());
		for (Pair<String, MessageResult> spec : buttonSpecs) {
			specs.put(DialogButton.buttonForId(spec.getLeft()), spec.getRight());
		}
		return specs;
	}

	/** Gets the integer identification code of this Message style. */
	public int getID() { return id; }

	/** Gets whether the message style implies that the user may cancel the dialog. */
	public boolean isCancellable() { return cancellable; }

	/**
	 * Gets whether a Message style allows for a non-modal presentation.
	 */
	public boolean isNonModalAllowed() { return nonModalAllowed; }

	/**
	 * Constructs a MessageStyle instance.
	 * @param id The identity assigned to the style in external
	 *   representations.
	 * @param name Name of the style.
	 * @param cancellable <code>true</code> if the style will allow the user to
	 *    cancel the message.
	 * @param nonModalAllowed <code>true</code> if the style can be non-modal
	 * @param buttonSpecs the button ids and their results, in left-to-right order
	 */
	MessageStyle(final int id, final String name, final boolean cancellable,
	             final boolean nonModalAllowed, final Pair<String, MessageResult>[] buttonSpecs) {
		this.id = id;
		// Arrays.asList gives a fixed-size view of the array. Each constant builds its own inline
		// array, so the list is not shared.
		this.buttonSpecs = Arrays.asList(buttonSpecs);
		this.cancellable = cancellable;
		this.nonModalAllowed = nonModalAllowed;
		this.name = name;
	}

}
