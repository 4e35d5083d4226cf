/*
 * Formats a frame as the min label of the chapter range that covers it, found through the owning
 * timeline, or "-" when none does.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.ValueRange;

class ItemTextFormatter implements FieldFormatter {
    final ChapterTimeline owner;

    ItemTextFormatter(final ChapterTimeline owner) {
        this.owner = owner;
    }

    @Override
    public String format(final int n) {
        final ValueRange chapterMarkAt = this.owner.getChapterMarkAt(n);
        return (chapterMarkAt == null) ? "-" : chapterMarkAt.getMinLabel();
    }
}
