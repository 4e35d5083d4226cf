package vue.exam.core.script.api;

import com.vue.util.Validator;

import vue.exam.driver.info.Administrator;

/**
 * Wrapper implementation for immutable Administrator
 * Converts an {@link Administrator} to an {@link ImmutableAdministrator}
 */
public class ImmutableAdministratorImpl implements ImmutableAdministrator {
    /** {@link Administrator} to which this proxy delegates field values.*/
    private final Administrator proxy;

    /**
     * Default construct of the proxy containing the {@link Administrator} reference
     * @param primary The Administrator reference serving as the source
     */
    public ImmutableAdministratorImpl(Administrator primary) {

        super();

        Validator.notNull(errorMessage, primary);
        this.proxy = primary;
    }

    /**
     * Get the Primary ID code for this administrator.
     *
     * @see ImmutableAdministrator#getPrimaryID()
     */
    @Override
    public String getPrimaryID() {
        return proxy.getPrimaryID();
    }

    /** Thrown by exception in case of a null Administrator getting wrapped */
    private static final String errorMessage = "";
}
