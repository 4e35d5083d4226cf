package vue.exam.driver.ui.dialog;

/**
 * The option buttons of the delivery dialogs. The id of a button is the action command of the
 * Swing button that shows it (and the key of its label in the resources).
 */
public enum DialogButton {
    OK("OK"),
    CANCEL("Cancel"),
    YES("Yes"),
    NO("No"),
    ABORT("Abort"),
    RETRY("Retry"),
    IGNORE("Ignore"),
    CLOSE("Close"),
    SAVE("Save"),
    COPY("Copy"),
    CUT("Cut"),
    PASTE("Paste"),
    SCAN("Scan"),
    DELETE("Delete"),
    RESCAN("Rescan");

    private final String id;

    DialogButton(final String id) {
        this.id = id;
    }

    /**
     * @return the id of the button (the action command of its Swing button)
     */
    public String getId() {
        return id;
    }

    /**
     * Finds the button of an id, ignoring case.
     *
     * @param id an id or action command, may be null
     * @return the button, or null if no button has that id
     */
    public static DialogButton buttonForId(final String id) {
        if (id == null) {
            return null;
        }
        final String trimmed = id.trim();
        for (final DialogButton button : values()) {
            if (button.id.equalsIgnoreCase(trimmed) || button.name().equalsIgnoreCase(trimmed)) {
                return button;
            }
        }
        return null;
    }
}
