package vue.exam.core.module;

/**
 * What an exam component factory makes for a plug-in component that is not shown: the component alone.
 */
public final class ExamComponentInstance {

	private final Object component;

	public ExamComponentInstance(Object component) {
		this.component = component;
	}

	public Object getComponent() {
		return component;
	}
}
