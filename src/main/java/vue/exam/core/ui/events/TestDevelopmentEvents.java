package vue.exam.core.ui.events;

public enum TestDevelopmentEvents {
}
