/*
 * Holds a postal address as unchangeable values. The constructor copies the address-line array,
 * turning null into an empty array, and normalises every other field through StringUtil.asString.
 * The getter hands out a fresh copy of the lines, so callers cannot alter the stored array.
 */
package vue.exam.driver.info;

import com.vue.util.StringUtil;

/**
 * A postal address: address lines, city, state, postal code and country.
 */
public final class AddressRecord {

    private final String[] addressLines;
    private final String city;
    private final String state;
    private final String postalCode;
    private final String country;

    public AddressRecord(final String[] addressLines,
                         final String city,
                         final String state,
                         final String postalCode,
                         final String country) {
        this.addressLines = addressLines == null ? new String[0] : addressLines.clone();
        this.city = StringUtil.asString(city);
        this.state = StringUtil.asString(state);
        this.postalCode = StringUtil.asString(postalCode);
        this.country = StringUtil.asString(country);
    }

    public String[] getAddressLines() {
        // A shallow copy is enough, because the String elements themselves are immutable.
        return addressLines.clone();
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
