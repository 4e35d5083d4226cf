package vue.exam.core.util;

public class DurationFormatter {
}
