package vue.exam.core.script.api;

/**
 * The read-only view of Address offered to scripts; implemented by {@link ImmutableAddressImpl}.
 */
public interface ImmutableAddress {

    String[] getAddressLines();

    String getCity();

    String getCountry();

    String getPostalCode();

    String getState();
}
