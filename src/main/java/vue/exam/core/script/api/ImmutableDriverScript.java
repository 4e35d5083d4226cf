package vue.exam.core.script.api;

import java.util.Map;

/**
 * The read-only view of the driver script: the settings a delivery is started with.
 */
public interface ImmutableDriverScript {

    /**
     * @return the name of the exam accommodation to apply, or null when none is enabled
     */
    String getEnabledAccommodation();

    /**
     * @return the substitution tokens, by token name
     */
    Map<String, String> getTokens();

    /**
     * @return every setting of the script, by name
     */
    Map<String, String> getProperties();
}
