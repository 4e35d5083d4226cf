package vue.exam.driver.result;

/**
 * The result type of an item's responses as the result file names it.
 */
public enum ItemResultType {

    SINGLE("single"),
    MULTIPLE("multiple"),
    FREEFORM("freeform"),
    ORDERED_LIST("orderedlist"),
    SCANNED_RESPONSE("scanned"),
    SPREADSHEET_RESPONSE("spreadsheet"),
    AUDIO_RESPONSE("audio");

    private final String id;

    ItemResultType(String id) {
        this.id = id;
    }

    /**
     * Returns the ID written to the result file.
     *
     * @return the ID
     */
    public String getID() {
        return id;
    }

    /**
     * Returns the result type of the ID, ignoring case.
     *
     * @param id the ID
     * @return the result type, or {@code null} if the ID is unknown
     */
    public static ItemResultType fromID(String id) {
        for (ItemResultType type : values()) {
            if (type.id.equalsIgnoreCase(id)) {
                return type;
            }
        }
        return null;
    }
}
