package vue.exam.core.script.api;

import vue.exam.driver.control.items.ComponentRef;

/**
 * Wrapper implementation for immutable Objective
 * Converts an {@link ComponentRef} to an {@link ImmutableObjective}
 */
public final class ImmutableObjectiveImpl implements ImmutableObjective {
    /**{@link ComponentRef} to which this proxy delegates field values.*/
    private final ComponentRef proxy;

    /**
     * Default construct of the proxy containing the {@link ComponentRef} reference
     * @param objective An objective to a goal
     */
    public ImmutableObjectiveImpl(ComponentRef objective) {
        super();
        if ( objective == null ) {
            throw new IllegalArgumentException( errorMessage );
        }
        this.proxy = objective;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableObjective#getIdentity()
     */
    @Override
    public String getIdentity() {
        return proxy.getIdentity();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableObjective#getText()
     */
    @Override
    public String getText() {
        return proxy.getText();
    }

    /** Thrown by exception in case of a null Objective getting wrapped */
    private static final String errorMessage = "";
}
