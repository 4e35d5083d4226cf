package vue.exam.core.content;

public final class DriverExclusion {
	public enum Driver { ATHENA }
}
