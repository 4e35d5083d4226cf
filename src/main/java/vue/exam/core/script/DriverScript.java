package vue.exam.core.script;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import vue.exam.core.script.api.ImmutableDriverScript;

/**
 * The driver script: the settings a delivery is started with, written as the text of a properties
 * file ({@code name=value} lines). Keys starting with {@value #TOKEN_PREFIX} are substitution tokens
 * (the rest of the key is the token name); {@value #ACCOMMODATION_KEY} names the exam accommodation to apply.
 */
public class DriverScript implements ImmutableDriverScript {

    /** The key prefix of the substitution tokens. */
    public static final String TOKEN_PREFIX = "token.";

    /** The key naming the enabled exam accommodation. */
    public static final String ACCOMMODATION_KEY = "accommodation";

    private final Map<String, String> properties;

    /**
     * @param script the text of the script, or null for an empty script
     * @throws IllegalArgumentException if the text cannot be read as properties
     */
    public DriverScript(String script) {
        Properties props = new Properties();
        if (script != null) {
            try {
                props.load(new StringReader(script));
            } catch (IOException | IllegalArgumentException e) {
                throw new IllegalArgumentException("The driver script cannot be read: " + e.getMessage(), e);
            }
        }
        Map<String, String> map = new HashMap<>();
        for (String name : props.stringPropertyNames()) {
            map.put(name, props.getProperty(name));
        }
        this.properties = Collections.unmodifiableMap(map);
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public Map<String, String> getTokens() {
        Map<String, String> tokens = new HashMap<>();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            if (e.getKey().startsWith(TOKEN_PREFIX)) {
                tokens.put(e.getKey().substring(TOKEN_PREFIX.length()), e.getValue());
            }
        }
        return tokens;
    }

    @Override
    public String getEnabledAccommodation() {
        return properties.get(ACCOMMODATION_KEY);
    }
}
