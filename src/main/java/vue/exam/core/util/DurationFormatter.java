package vue.exam.core.util;

import com.vue.util.Validator;

/**
 * Formats a duration in milliseconds by a pattern: <code>H</code> stands for the hours, <code>m</code> for
 * the minutes within the hour and <code>s</code> for the seconds within the minute; repeating a letter
 * pads the number with zeros to that width (e.g. <code>H:mm:ss</code> gives <code>1:05:09</code>). The
 * minutes are not limited to the hour when the pattern has no hours, nor the seconds to the minute when
 * it has neither. Text in single quotes, and any other character, is copied as it is.
 */
public final class DurationFormatter {

	private final String pattern;

	public DurationFormatter(String pattern) {
		Validator.notNull("pattern", pattern);
		this.pattern = pattern;
	}

	/**
	 * Formats the duration; a <code>null</code> duration is formatted as zero.
	 */
	public String format(Long duration) {
		long totalSeconds = duration == null ? 0 : Math.max(0, duration.longValue()) / 1000;
		boolean hasHours = pattern.indexOf('H') >= 0;
		boolean hasMinutes = pattern.indexOf('m') >= 0;
		long hours = totalSeconds / 3600;
		long minutes = hasHours ? totalSeconds / 60 % 60 : totalSeconds / 60;
		long seconds = hasHours || hasMinutes ? totalSeconds % 60 : totalSeconds;

		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			if (c == '\'') {
				int end = pattern.indexOf('\'', i + 1);
				if (end < 0) {
					end = pattern.length();
				}
				out.append(pattern, i + 1, end);
				i = end + 1;
			} else if (c == 'H' || c == 'm' || c == 's') {
				int width = 1;
				while (i + width < pattern.length() && pattern.charAt(i + width) == c) {
					width++;
				}
				long value = c == 'H' ? hours : c == 'm' ? minutes : seconds;
				String digits = Long.toString(value);
				for (int pad = digits.length(); pad < width; pad++) {
					out.append('0');
				}
				out.append(digits);
				i += width;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	@Override
	public String toString() {
		return pattern;
	}
}
