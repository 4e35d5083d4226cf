/*
 * Divides a video's frames into an ordered list of segments and formats text about the chapter
 * range at a given frame. buildSegments adds a leading gap from frame 0 to the player's start
 * frame, one segment per range of each chapter, and a trailing gap from the player's end frame to
 * the last frame. The navigation methods read the player's current frame and step through that
 * list to the start of the next or previous segment. formatTemplate replaces each token in a
 * template with the output of the formatter registered under that token. setPlayer must come
 * first, since segment building, navigation and refreshFromPlayer all read the player.
 */
package vue.exam.driver.ui.components.videoreview;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.items.Chapter;
import vue.exam.driver.control.items.ValueRange;

public class ChapterTimeline {
    private static final int ZERO_VALUE = 0;
    private static final String EMPTY_TEXT = "";

    /**
     * Static, so every instance shares it; each loop method copies it at entry, and a nonzero
     * value cuts the loop short, for example findSegmentAt then checks only the first segment.
     */
    public static int skipFlag;

    /**
     * Built once when the class loads; entries 0 to 5 are formatter keys, entry 7 marks the start
     * of a token, and entries 6, 8 and 9 are pieces of error messages.
     */
    private static final String[] STRINGS;

    /**
     * Keyed by the full token text, both markers included, exactly as formatTemplate cuts it out
     * of the template.
     */
    private final Map<String, FieldFormatter> formatters = new HashMap<String, FieldFormatter>();
    /**
     * Ordered as buildSegments adds them: leading gap, chapter ranges, trailing gap; the
     * navigation methods index into this list and expect at least two entries.
     */
    private final List<Segment> segments;
    private final List<Chapter> chapters;
    private final Map<String, String> labelsById;
    private String title;
    private String frameRate;
    /**
     * Together with startFrame and endFrame this is a cached copy of the player's values, zero
     * until refreshFromPlayer runs.
     */
    private int totalFrames;
    private int startFrame;
    private int endFrame;
    private MediaPlayer player;


    public ChapterTimeline(final List<Chapter> chapters, final Map<String, String> labelsById, final String title) {
        this.segments = new ArrayList<Segment>();
        this.chapters = chapters;
        this.labelsById = labelsById;
        this.title = title;
        // Registered in the constructor so that formatTemplate works on a new instance; each
        // formatter keeps a reference back to this timeline.
        this.registerFormatters();
    }

    static {
        STRINGS = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // Reverses the position-keyed XOR applied to the string table.
    private static String decode(final String encoded) {
        // Each character is XORed with one of five keys chosen by its position mod 5, so
        // characters 0 and 5 share a key; applying the same XOR again gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * A template token must equal one of these six table entries exactly, or formatTemplate
     * throws.
     */
    private void registerFormatters() {
        this.formatters.put(ChapterTimeline.STRINGS[1], new ChapterTitleFormatter(this));
        this.formatters.put(ChapterTimeline.STRINGS[5], new ItemIdFormatter(this));
        this.formatters.put(ChapterTimeline.STRINGS[0], new ItemTextFormatter(this));
        this.formatters.put(ChapterTimeline.STRINGS[4], new StartFrameFormatter(this));
        this.formatters.put(ChapterTimeline.STRINGS[3], new EndFrameFormatter(this));
        this.formatters.put(ChapterTimeline.STRINGS[2], new ItemLabelFormatter(this));
    }

    /**
     * Each call appends to the list and never clears it. Example: start 10, end 500, total 600,
     * one chapter with range 20..80 gives [0..10], [20..80], [500..599].
     */
    public void buildSegments() {
        final boolean b = ChapterTimeline.skipFlag != 0;
        this.segments.add(new Segment(0, this.player.getStartFrame(), null));
        final Iterator<Chapter> iterator = this.chapters.iterator();
    chapterLoop:
        while (iterator.hasNext()) {
            // Ranges go in chapter and range order, not sorted by frame, so the list is in frame
            // order only if the chapters already are.
            for (final ValueRange valueRange : iterator.next().getRanges()) {
                this.segments.add(new Segment(valueRange.getMin(), valueRange.getMax(), valueRange));
                if (b) {
                    continue chapterLoop;
                }
            }
            if (b) {
                break;
            }
        }
        // The end bound is totalFrames - 1 because frames are counted from 0.
        this.segments.add(new Segment(this.player.getEndFrame(), this.player.getTotalFrames() - 1, null));
    }

    /**
     * Returns an empty string when no chapter range covers frame n; an unknown token or one with
     * no closing marker throws RuntimeException.
     */
    public String formatTemplate(final int n, final String s) {
        if (this.getChapterMarkAt(n) == null) {
            return "";
        }
        final boolean b = ChapterTimeline.skipFlag != 0;
        int index = 0;
        final int length = s.length();
        final StringBuilder sb = new StringBuilder();
        while (index < length) {
            if (b) {
                return s;
            }
            final int index2 = s.indexOf(ChapterTimeline.STRINGS[7], index);
            // With no further token start, the rest of the template is copied as is and the loop
            // ends.
            if (index2 < 0) {
                sb.append(s.substring(index));
                index = length;
                if (!b) {
                    continue;
                }
            }
            sb.append(s.substring(index, index2));
            final int index3 = s.indexOf("", index);
            if (index3 < 0) {
                throw new RuntimeException(ChapterTimeline.STRINGS[9] + s + "");
            }
            // The token runs from its start marker through its end marker, inclusive, and is used
            // as the formatter key.
            final String substring = s.substring(index2, index3 + 1);
            final FieldFormatter fieldFormatter = this.formatters.get(substring);
            if (fieldFormatter == null) {
                throw new RuntimeException(ChapterTimeline.STRINGS[8] + substring + ChapterTimeline.STRINGS[6] + s + "");
            }
            sb.append(fieldFormatter.format(n));
            // Scanning resumes just after the token, so each token is replaced once.
            index = index3 + 1;
            if (b) {
                break;
            }
        }
        return sb.toString();
    }

    public int getEndFrame() {
        return this.endFrame;
    }

    /**
     * Uses the first chapter, in list order, that covers n; returns null when none does.
     */
    public ValueRange getChapterMarkAt(final int n) {
        final Chapter chapterAt = this.getChapterAt(n);
        ValueRange range = null;
        if (chapterAt != null) {
            range = chapterAt.getRangeForFrame(n);
        }
        return range;
    }

    public String getFrameRate() {
        return this.frameRate;
    }

    public String getTitle() {
        return this.title;
    }

    public MediaPlayer getPlayer() {
        return this.player;
    }

    /**
     * A linear scan, so where segments overlap, the one added earlier wins.
     */
    public Segment findSegmentAt(final int n) {
        final boolean b = ChapterTimeline.skipFlag != 0;
        final Iterator<Segment> iterator = this.segments.iterator();
        while (iterator.hasNext()) {
            final Segment segment = iterator.next();
            if (segment.contains(n)) {
                return segment;
            }
            if (b) {
                break;
            }
        }
        return null;
    }

    /**
     * A read-only view of the live list, so segments added later show up in it.
     */
    public List<Segment> getSegments() {
        return Collections.unmodifiableList(this.segments);
    }

    // Start frame of the segment following the one at the current frame, or the last frame.
    public int getNextSegmentFrame() {
        final boolean b = ChapterTimeline.skipFlag != 0;
        final int currentFrame = this.player.getCurrentFrame();
        final int last = this.segments.size() - 1;
        int index = 0;
        int found = 0;
        // Uses the cached startFrame. Example: start 10 and current 3 gives 10; current 10 goes on
        // to the next segment.
        if (this.segments.get(0).contains(currentFrame) && currentFrame != this.startFrame) {
            return this.startFrame;
        }
        // With only the two gap segments, a frame before the trailing gap jumps to its start.
        if (this.segments.size() == 2 && currentFrame < this.segments.get(1).getStartFrame()) {
            return this.segments.get(1).getStartFrame();
        }
        int compared;
        // Moves forward while segments end before the current frame. Example
        // [0..10],[20..80],[500..599] at 50: segment 0 ends before 50, segment 1 contains it, so
        // the result is 500.
        while (true) {
            if (this.segments.get(index).endsBefore(currentFrame)) {
                index++;
                if (b) {
                    compared = index;
                    break;
                }
                if (index >= last) {
                    found = last;
                } else if (this.segments.get(index).contains(currentFrame)) {
                    found = index;
                } else {
                    found = index - 1;
                    continue;
                }
            }
            compared = found;
            break;
        }
        // When the matched segment is the last one, the last frame is returned, since no segment
        // follows.
        if (compared == last) {
            return this.player.getTotalFrames() - 1;
        }
        return this.segments.get(++found).getStartFrame();
    }

    // Start frame of the segment at the current frame, or of the one before it when already at a segment start.
    public int getPreviousSegmentFrame() {
        final boolean b = ChapterTimeline.skipFlag != 0;
        final int currentFrame = this.player.getCurrentFrame();
        // Anywhere in the leading gap returns frame 0.
        if (this.segments.get(0).contains(currentFrame)) {
            return 0;
        }
        // Example: start 10, second segment starting at 20, current 15 or 20 gives 10.
        if (currentFrame > this.segments.get(0).getEndFrame() && currentFrame <= this.segments.get(1).getStartFrame()) {
            return this.startFrame;
        }
        int i = 0;
        int target = 0;
        // i is incremented before use, so the scan begins at index 1. Example
        // [0..10],[20..80],[500..599] at 500: segment 2 starts at the current frame, so the target
        // is segment 1 and the result is 20.
        while (i < this.segments.size()) {
            i++;
            if (this.segments.get(i).getStartFrame() == currentFrame || this.segments.get(i).startsAfter(currentFrame)) {
                target = i - 1;
                if (!b) {
                    break;
                }
            }
            if (!this.segments.get(i).contains(currentFrame)) {
                continue;
            }
            if (b) {
                return i;
            }
            target = i;
            break;
        }
        return this.segments.get(target).getStartFrame();
    }

    /**
     * Looks up the range's max label in labelsById; a null range gives an empty string, and an id
     * without an entry gives null.
     */
    public String getLabel(final ValueRange valueRange) {
        String s = null;
        if (valueRange == null) {
            s = "";
        }
        else {
            s = this.labelsById.get(valueRange.getMaxLabel());
        }
        return s;
    }

    public int getStartFrame() {
        return this.startFrame;
    }

    public int getTotalFrames() {
        return this.totalFrames;
    }

    /**
     * Returns the first chapter, in list order, whose getRangeForFrame(n) is non-null.
     */
    public Chapter getChapterAt(final int n) {
        final boolean b = ChapterTimeline.skipFlag != 0;
        final Iterator<Chapter> iterator = this.chapters.iterator();
        while (iterator.hasNext()) {
            final Chapter chapter = iterator.next();
            if (chapter.getRangeForFrame(n) != null) {
                return chapter;
            }
            if (b) {
                break;
            }
        }
        return null;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setPlayer(final MediaPlayer player) {
        this.player = player;
    }

    /**
     * Copies the player's totals and bounds into fields; the frame rate is formatted by
     * NumberUtil.formatDouble with argument 2.
     */
    public void refreshFromPlayer() {
        this.totalFrames = this.player.getTotalFrames();
        this.frameRate = NumberUtil.formatDouble(this.player.getVideoFrameRate(), 2);
        this.startFrame = this.player.getStartFrame();
        this.endFrame = this.player.getEndFrame();
    }
}
