/*
 * Holds a frame interval in final fields, with the chapter range it came from, which is null for
 * the timeline's leading and trailing gaps. contains is inclusive at both ends, while startsAfter
 * and endsBefore are strict, so a frame equal to an endpoint is inside the interval and neither
 * before nor after it.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.ValueRange;

public final class Segment {
    private final int startFrame;
    private final int endFrame;
    private final ValueRange chapterMark;

    public Segment(final int startFrame, final int endFrame, final ValueRange chapterMark) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.chapterMark = chapterMark;
    }

    /**
     * Example: the interval 20..80 contains 20 and 80 but not 81.
     */
    public boolean contains(final int value) {
        return this.startFrame <= value && this.endFrame >= value;
    }

    public int getEndFrame() {
        return this.endFrame;
    }

    public ValueRange getChapterMark() {
        return this.chapterMark;
    }

    public int getStartFrame() {
        return this.startFrame;
    }

    public boolean startsAfter(final int n) {
        return this.startFrame > n;
    }

    public boolean endsBefore(final int n) {
        return this.endFrame < n;
    }
}
