/*
 * Formats a frame as the min value of the chapter range that covers it, as decimal text, or "-"
 * when no range covers it.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.ValueRange;

class StartFrameFormatter implements FieldFormatter {
    final ChapterTimeline owner;

    StartFrameFormatter(final ChapterTimeline owner) {
        this.owner = owner;
    }

    @Override
    public String format(final int n) {
        final ValueRange chapterMarkAt = this.owner.getChapterMarkAt(n);
        return (chapterMarkAt == null) ? "-" : String.valueOf(chapterMarkAt.getMin());
    }
}
