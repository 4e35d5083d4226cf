package vue.exam.core.script.api;

import com.vue.util.Date;

/**
 * The read-only view of Delivery offered to scripts; implemented by {@link ImmutableDeliveryImpl}.
 */
public interface ImmutableDelivery {

    int getAttempts();

    String getClientRegistrationID();

    long getPooledBreakTimeRemaining();

    String getPooledBreakTimeRemaining(String mask);

    Date getDeliveryDate();

    String getDeliveryDate(String mask);

    String getRegistrationID();

    String getValidationCode();
}
