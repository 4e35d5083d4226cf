package vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;

/**
 * A representation of Message icons which are referenced in Flash requests.
 */
public enum MessageIcon {
	/** Critical error icon. */
	CRITICAL(16, "vtsCritical", "Critical"),
	/** Dialog alert style icon. */
	EXCLAMATION(48, "vtsExclamation", "Exclamation"),
	/** Generic information icon. */
	INFORMATION(64, "vtsInformation", "Information"),
	/** Print specific icon. */
	PRINTER(96, "vtsPrinter", "Printer"),
	/** Question-style icon. */
	QUESTION(32, "vtsQuestion", "Question"),
	/** Icon indicating that time has expired. */
	TIME_EXPIRED(80, "vtsTimeExpired", "TimeExpired");

	/** Caches the MessageIcons by integer identifier. */
	private static final Map<Integer, MessageIcon> idToMember = new HashMap<Integer, MessageIcon>();

	/** Caches the MessageIcons by name. */
	private static final Map<String, MessageIcon> nameToMember = new HashMap<String, MessageIcon>();

	static { createMappings(); }

	/** The id by which Flash will know each of these enum alternatives. */
	private final int id;
	
	/** The name used for this icon in XML documents. */
	private final String name;

	/** The resource key the MessageIcon is stored with. */
	private final String resourceKey;

	/** Maps the integer identities and names of the various MessageIcons to the MessageIcons. */
	private static void createMappings() {
		// The ids 16, 32, 48, 64, 80 and 96 are distinct, as are the names. A repeat would
		// silently replace the earlier constant in the map.
		for (MessageIcon i : values()) { idToMember.put(i.getID(), i); }
		for (MessageIcon i : values()) { nameToMember.put(i.name, i); }
	}

	/**
	 * Gets one of the MessageIcon objects referenced by an integer
	 *   identifier in the Flash requests.
	 * @param id The identifier under which the name of the icon was
	 *   received in a Flash request.
	 * @return The MessageIcon corresponding to a recognized identifier.
	 * @throws NoSuchElementException if <code>id</code> does not
	 *   correspond to a constant known to this class.
	 */
	public static MessageIcon fromID(final int id) {
		// An unrecognised id, such as 0, is rejected with NoSuchElementException instead of
		// returning null.
		MessageIcon mi = idToMember.get(id);
		if (mi == null) { throw new NoSuchElementException("Invalid Message Icon: " + id); }
		return mi;
	}

	/**
	 * Gets the MessageIcon corresponding to a name from an XML document.
	 * @param name The name used for the MessageIcon.
	 * @return The corresponding MessageIcon.
	 * @throws NoSuchElementException if <code>name</code> does not correspond to a MessageIcon.
	 */
	public static MessageIcon fromName(final String name) {
		// The name must match exactly, case included, for example "vtsCritical". The resource key
		// "Critical" is not accepted here.
		MessageIcon member = nameToMember.get(name);
		if (member == null) {
			throw new NoSuchElementException("Invalid Message Icon: " + name); }
		return member;
	}

	/** Gets the integer identification code of this MessageIcon. */
	private int getID() { return id; }

	/** Get the resource key this MessageIcon is stored with. */
	public String getResourceKey() { return resourceKey; }

	/**
	 * Gets the image associated with a MessageIcon.
	 * @param container container to get the icon from
	 * @return image associated with the MessageIcon.
	 * @throws ResourceNotFoundException if the resource for the MessageIcon cannot be loaded.
	 */
	public Icon getIcon(final ResourceContainer container) {
		Validator.notNull("container", container);
		// The image is looked up by resourceKey, not by name, in the "System.UserInterface.Images"
		// group.
		ImageIcon icon = container.getImageResource(
			"System.UserInterface.Images", resourceKey);
		// A missing image becomes ResourceNotFoundException, so getIcon never returns null.
		if (icon == null) {
			throw new ResourceNotFoundException("image", "System.UserInterface.Images", resourceKey);
		}
		return icon;
	}

	/**
	 * Constructs a MessageIcon instance.  This is private because the only
	 *   objects that should be created are the enumerated values above.
	 * @param id The identity assigned to the icon in external
	 *   representations.
	 * @param name The name used for the icon in XML documents.
	 * @param resourceKey The resource key the icon image is stored with.
	 */
	private MessageIcon(final int id, final String name, final String resourceKey) {
		this.id = id;
		this.name = name;
		this.resourceKey = resourceKey;
	}
}
