package vue.exam.core.script.api;

import com.vue.util.Date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import vue.exam.driver.info.Delivery;

/**
 * Wrapper implementation for immutable Delivery
 * Converts an {@link Delivery} to an {@link ImmutableDelivery}
 */
public final class ImmutableDeliveryImpl implements ImmutableDelivery {
    
    /** {@link Delivery} to which this proxy delegates field values.*/
    private final Delivery proxy;
    
    /**
     * Default construct of the proxy containing the {@link Delivery} reference
     * @param d Details around the delivery of one CandidateTest
     */
    ImmutableDeliveryImpl( Delivery d ) {
        
        super();
        
        if ( d == null ) {
            throw new IllegalArgumentException( messages[ 1 ] );
        }
        this.proxy = d;
        
    }
    
    /**
     * Gets the number of delivery attempts
     *
     * @return The number of attempts to deliver the test to the client
     * @see Delivery#getAttempts()
     */
    @Override
    public int getAttempts() {
        return proxy.getAttempts();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableDelivery#getClientRegistrationID()
     */
    @Override
    public String getClientRegistrationID() {
        return proxy.getClientRegistrationID();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableDelivery#getPooledBreakTimeRemaining()
     */
    @Override
    public long getPooledBreakTimeRemaining() {
        return proxy.getPooledBreakTimeRemaining();
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableDelivery#getPooledBreakTimeRemaining(java.lang.String)
     */
    @Override
    public String getPooledBreakTimeRemaining(String mask) {
        DateFormat df = new SimpleDateFormat( mask );
        df.setTimeZone(TimeZone.getTimeZone(messages[0]));
        return df.format(Long.valueOf(proxy.getPooledBreakTimeRemaining() * 1000L));
    }


    /**
     * {@inheritDoc}
     *
     * @see ImmutableDelivery#getDeliveryDate()
     */
    @Override
    public Date getDeliveryDate() {
        return new Date(proxy.getDeliveryDate().getTime());
    }

    /**
     * {@inheritDoc}
     *
     * @see ImmutableDelivery#getDeliveryDate(java.lang.String)
     */
    @Override
    public String getDeliveryDate(String mask) {
        java.util.Date date = new java.util.Date(this.getDeliveryDate().getTime());
        SimpleDateFormat df = new SimpleDateFormat( mask );
        return df.format(date);
    }

    /**
     * Return the registration ID
     *
     * @return The registration ID of the CandidateTest associated with this object
     * @see Delivery#getRegistrationID()
     */
    @Override
    public String getRegistrationID() {
        return proxy.getRegistrationID();
    }

    /**
     * Gets the validation code for the candidate's test
     *
     * @return The candidate's validation code
     * @see Delivery#getValidationCode()
     */
    @Override
    public String getValidationCode() {
        return proxy.getValidationCode();
    }

    /** Time zone ID for display of times, and the message for a null Delivery */
    private static final String[] messages;

    static {

        String[] obfustrings = new String[2];

        {{char[] keystring = "".toCharArray();
        for (int i = 0, keyLength = keystring.length;
             i < keyLength; i++) {
            char ch = keystring[i];
            switch (i % 5) {
            case 0:
                keystring[i] = (char) (ch ^ 83);
                break;
            case 1:
                keystring[i] = (char) (ch ^ 27);
                break;
            case 2:
                keystring[i] = (char) (ch ^ 23);
                break;
            case 3:
                keystring[i] = (char) (ch ^ 109);
                break;
            default:
                keystring[i] = (char) (ch ^ 115);
                break;
            }
        }
        obfustrings[0] = new String (keystring).intern();}
        }
        {{char[] keystring = "".toCharArray();
        for (int i = 0, keyLength = keystring.length;
             i < keyLength; i++) {
            char ch = keystring[i];
            switch (i % 5) {
            case 0:
                keystring[i] = (char) (ch ^ 83);
                break;
            case 1:
                keystring[i] = (char) (ch ^ 27);
                break;
            case 2:
                keystring[i] = (char) (ch ^ 23);
                break;
            case 3:
                keystring[i] = (char) (ch ^ 109);
                break;
            default:
                keystring[i] = (char) (ch ^ 115);
                break;
            }
        }
        obfustrings[1] = new String (keystring).intern();}
        }

        messages = obfustrings;
    }
}
