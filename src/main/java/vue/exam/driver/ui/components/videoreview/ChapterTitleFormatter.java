/*
 * Formats a frame as the label of the chapter that covers it, found through the owning timeline,
 * or "-" when none does.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.Chapter;

class ChapterTitleFormatter implements FieldFormatter {
    final ChapterTimeline owner;

    ChapterTitleFormatter(final ChapterTimeline owner) {
        this.owner = owner;
    }

    @Override
    public String format(final int n) {
        final Chapter chapterAt = this.owner.getChapterAt(n);
        return (chapterAt == null) ? "-" : chapterAt.getLabel();
    }
}
