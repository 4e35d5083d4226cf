package vue.exam.driver.ui.util;

/**
 * Where a dialog is placed on its frame: at one of the eight sides and corners, or centred.
 */
public enum Anchor {
    NORTH_WEST, NORTH, NORTH_EAST, WEST, CENTER, EAST, SOUTH_WEST, SOUTH, SOUTH_EAST;

    /**
     * Reads an anchor, ignoring case, blanks and the separator ('-', '_' or ' ') between the
     * two words: "north-east", "NorthEast" and "NORTH_EAST" are the same anchor; "centre"
     * is accepted for CENTER.
     *
     * @param value the text
     * @return the anchor
     * @throws IllegalArgumentException if the text names no anchor
     */
    public static Anchor fromString(final String value) {
        if (value != null) {
            final String key = value.trim().replaceAll("[-_\\s]", "").toUpperCase();
            if ("CENTRE".equals(key)) {
                return CENTER;
            }
            for (final Anchor anchor : values()) {
                if (anchor.name().replace("_", "").equals(key)) {
                    return anchor;
                }
            }
        }
        throw new IllegalArgumentException("Not an anchor: " + value);
    }
}
