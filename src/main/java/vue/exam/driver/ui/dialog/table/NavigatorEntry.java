package vue.exam.driver.ui.dialog.table;

/**
 * The columns of the navigator (review) table. A column is found by its name in the table model:
 * the entry's column name or the entry's constant name, ignoring case.
 */
public enum NavigatorEntry {
    ITEM_ORDINAL("itemOrdinal"),
    ITEM_STATUS("itemStatus"),
    ITEM_REVIEW_FLAGGED_STATUS("itemReviewFlaggedStatus"),
    ITEM_COMMENT_FLAGGED_STATUS("itemCommentFlaggedStatus"),
    ITEM_HAS_COMMENT("itemHasComment");

    private final String columnName;

    NavigatorEntry(final String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the name of the column in the table model
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param name a column name
     * @return the entry of that column, or null if there is none
     */
    public static NavigatorEntry fromString(final String name) {
        if (name == null) {
            return null;
        }
        final String trimmed = name.trim();
        for (final NavigatorEntry entry : values()) {
            if (entry.columnName.equalsIgnoreCase(trimmed) || entry.name().equalsIgnoreCase(trimmed)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return columnName;
    }
}
