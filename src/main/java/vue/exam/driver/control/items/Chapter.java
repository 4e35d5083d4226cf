package vue.exam.driver.control.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A response window of a video item: a label and the frame ranges in which a
 * response counts for the window.
 */
public final class Chapter
{
	private final String label;
	private final List<ValueRange> ranges = new ArrayList<ValueRange>();

	public Chapter(String label)
	{
		this.label = label == null ? "" : label;
	}

	public String getLabel()
	{
		return label;
	}

	/**
	 * Adds a frame range.
	 *
	 * @param startFrame the first frame of the range
	 * @param endFrame the last frame of the range
	 * @param resultIdent the result identifier of the range, may be null
	 * @param rangeLabel the label of the range
	 */
	public void addRange(int startFrame, int endFrame, String resultIdent, String rangeLabel)
	{
		ranges.add(new ValueRange(this, startFrame, endFrame, resultIdent, rangeLabel, null));
	}

	public List<ValueRange> getRanges()
	{
		return Collections.unmodifiableList(ranges);
	}

	/** @return the range holding the frame, null when no range does. */
	public ValueRange getRangeForFrame(int frame)
	{
		for (ValueRange range : ranges) {
			if (range.contains(frame)) {
				return range;
			}
		}
		return null;
	}

	/** @return the range with the result identifier, null when no range has it. */
	public ValueRange getRangeForIdent(String resultIdent)
	{
		for (ValueRange range : ranges) {
			if (range.getMinLabel() != null && range.getMinLabel().equals(resultIdent)) {
				return range;
			}
		}
		return null;
	}

	/** @return the window as text: the label followed by each range, e.g. "Intro[10-20 30-45]". */
	public String getRangeText()
	{
		StringBuilder text = new StringBuilder(label).append('[');
		for (int i = 0; i < ranges.size(); i++) {
			if (i > 0) {
				text.append(' ');
			}
			text.append(ranges.get(i).getMin()).append('-').append(ranges.get(i).getMax());
		}
		return text.append(']').toString();
	}

	@Override
	public String toString()
	{
		return getRangeText();
	}
}
