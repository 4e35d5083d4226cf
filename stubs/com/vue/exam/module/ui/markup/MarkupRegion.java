/* Stand-in for the vendor's com.vue.exam.module.ui.markup.MarkupRegion: a range of offsets that carries markup. */
package com.vue.exam.module.ui.markup;

/** A range [start, end) of offsets in a component's content that carries a markup. */
public class MarkupRegion {

    private int start;
    private int end;

    public MarkupRegion(int start, int end) {
        if (start < 0 || end < start) {
            throw new IllegalArgumentException("bad region " + start + ".." + end);
        }
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLength() {
        return end - start;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MarkupRegion && ((MarkupRegion) o).start == start && ((MarkupRegion) o).end == end;
    }

    @Override
    public int hashCode() {
        return start * 31 + end;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }
}
