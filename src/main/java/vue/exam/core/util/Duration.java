package vue.exam.core.util;

/**
 * A span of time in milliseconds. Its text form is <code>[[hours:]minutes:]seconds</code>, each part a
 * whole number (e.g. <code>1:30:00</code>, <code>45:00</code>, <code>90</code>); the form
 * <code>H:MM:SS</code> is also what {@link #toString()} gives.
 */
public final class Duration {

	private final long milliseconds;

	public Duration(long milliseconds) {
		if (milliseconds < 0) {
			throw new IllegalArgumentException("A duration cannot be negative: " + milliseconds);
		}
		this.milliseconds = milliseconds;
	}

	/**
	 * Parses a duration from its text form.
	 *
	 * @throws IllegalArgumentException if the text is not of the form <code>[[hours:]minutes:]seconds</code>
	 */
	public static Duration makeDuration(String text) {
		if (text == null || text.trim().length() == 0) {
			throw new IllegalArgumentException("No duration given");
		}
		String[] parts = text.trim().split(":");
		if (parts.length > 3) {
			throw new IllegalArgumentException("Not a duration: " + text);
		}
		long seconds = 0;
		for (String part : parts) {
			long value;
			try {
				value = Long.parseLong(part.trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Not a duration: " + text, e);
			}
			if (value < 0) {
				throw new IllegalArgumentException("Not a duration: " + text);
			}
			seconds = seconds * 60 + value;
		}
		return new Duration(seconds * 1000L);
	}

	/**
	 * Returns the duration in milliseconds.
	 *
	 * @param wholeMinutes whether the duration is rounded up to whole minutes
	 */
	public long getMilliseconds(boolean wholeMinutes) {
		if (!wholeMinutes) {
			return milliseconds;
		}
		long minute = 60000L;
		return (milliseconds + minute - 1) / minute * minute;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Duration && milliseconds == ((Duration) other).milliseconds;
	}

	@Override
	public int hashCode() {
		return (int) (milliseconds ^ (milliseconds >>> 32));
	}

	@Override
	public String toString() {
		long seconds = milliseconds / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
