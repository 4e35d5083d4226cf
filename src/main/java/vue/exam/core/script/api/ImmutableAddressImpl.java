package vue.exam.core.script.api;

import vue.exam.driver.info.AddressRecord;

/**
 * Converts an {@link AddressRecord} to an {@link ImmutableAddress}
 * @see ImmutableAddress
 */
public final class ImmutableAddressImpl implements ImmutableAddress {
    private final AddressRecord       proxy;

    /**
     * Constructs a new proxy
     * @param primary The {@link AddressRecord} serving as the source
     */
    public ImmutableAddressImpl( AddressRecord primary ) {

        super();

        this.proxy = primary;
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableAddress#getAddressLines()
     */
    @Override
    public String[] getAddressLines() {
        return proxy.getAddressLines();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableAddress#getCity()
     */
    @Override
    public String getCity() {
        return proxy.getCity();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableAddress#getCountry()
     */
    @Override
    public String getCountry() {
        return proxy.getCountry();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableAddress#getPostalCode()
     */
    @Override
    public String getPostalCode() {
        return proxy.getPostalCode();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableAddress#getState()
     */
    @Override
    public String getState() {
        return proxy.getState();
    }
}
