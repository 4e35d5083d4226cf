package vue.exam.driver.ui.components.essay;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * A change to an essay: HTML inserted at an offset, a region replaced by HTML or a region
 * removed. Offsets and lengths count the characters of the essay document (a formula is one
 * character); for an insertion the length is that of the HTML.
 */
public final class IncrementalHTMLInput implements InputDescriptor {

	private static final long serialVersionUID = 1L;

	/** The kinds of change. */
	public enum ChangeType {
		/** The HTML is inserted at the offset. */
		INSERT,
		/** The region at the offset is replaced by the HTML. */
		REPLACE,
		/** The region at the offset is removed. */
		REMOVE
	}

	private final ChangeType changeType;
	private final int offset;
	private final int rawLength;
	private final String html;

	/**
	 * @param changeType the kind of change
	 * @param offset where the change starts
	 * @param rawLength the length of the region changed (of the HTML for an insertion)
	 * @param html the HTML inserted, empty for a removal
	 */
	public IncrementalHTMLInput(final ChangeType changeType, final int offset, final int rawLength, final String html) {
		if (changeType == null) {
			throw new IllegalArgumentException("changeType is null");
		}
		if (offset < 0 || rawLength < 0) {
			throw new IllegalArgumentException("negative offset or length: " + offset + ", " + rawLength);
		}
		this.changeType = changeType;
		this.offset = offset;
		this.rawLength = rawLength;
		this.html = html == null ? "" : html;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public int getOffset() {
		return offset;
	}

	public int getRawLength() {
		return rawLength;
	}

	public String getHtml() {
		return html;
	}

	@Override
	public String getInputAsString() {
		return html;
	}

	@Override
	public String toString() {
		return changeType + "@" + offset + '+' + rawLength + ':' + html;
	}
}
