package vue.exam.core.module;

/**
 * What an exam component factory makes for a plug-in component that is shown: the component and the
 * delegate through which the driver works with its responses.
 */
public final class ComponentBundle {

	private final Object component;
	private final Object delegate;

	public ComponentBundle(Object component, Object delegate) {
		this.component = component;
		this.delegate = delegate;
	}

	public Object getComponent() {
		return component;
	}

	/**
	 * Returns the delegate of the component, or <code>null</code>.
	 */
	public Object getDelegate() {
		return delegate;
	}
}
