package vue.exam.core.script.api;

import vue.exam.driver.info.Center;

/**
 * Wrapper implementation for immutable Center
 * Converts a {@link Center} to an {@link ImmutableCenter}
 */
public final class ImmutableCenterImpl implements ImmutableCenter {

    /** {@link Center} to which this proxy delegates field values.*/
    private final Center proxy;

    /**
     * Default construct of the proxy containing the {@link Center} reference
     * @param primary The Center reference serving as the source
     */
    public ImmutableCenterImpl(Center primary) {

        super();

        if (primary == null) {
            throw new IllegalArgumentException( errorMessage );
        }
        this.proxy = primary;

    }

    /**
     * Get the center's unique identifier
     *
     * @return The center's identifier
     * @see Center#getID()
     */
    @Override
    public String getID() {
        return proxy.getID();
    }

    /** Thrown by exception in case of a null Center getting wrapped */
    private static final String errorMessage = "";
}
