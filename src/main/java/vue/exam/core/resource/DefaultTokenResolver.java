/*
 * Resolves tokens in a string by rendering it through a TemplatingService. The binding map
 * combines per-call substitutions with the tokens registered on this resolver. Rendering repeats
 * while TokenUtil still finds tokens in the output, so a registered value may refer to other
 * tokens. Registrations build up in a plain HashMap for the resolver's lifetime and cannot be
 * replaced or removed.
 */
package vue.exam.core.resource;

import com.vue.util.Validator;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vue.exam.core.templating.TemplatingService;

public final class DefaultTokenResolver implements TokenResolver {

    private final TemplatingService templatingService;
    private final Map<String, Object> tokenToValue = new HashMap<>();

    public DefaultTokenResolver(TemplatingService templatingService) {
        // A null templating service is rejected at construction, so render can be called without
        // further checks.
        Validator.notNull(strings[4], templatingService);

        this.templatingService = templatingService;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void register(String token, String value) {
        // A null or empty token or value is rejected. Registering a token that already exists
        // throws IllegalArgumentException instead of overwriting the first value.
        Validator.notEmpty(strings[2], token);
        Validator.notEmpty(strings[1], value);

        if (tokenToValue.containsKey(token)) {
            throw new IllegalArgumentException(strings[3] + token);
        }
        
        tokenToValue.put(token, value);
    }
        

    /**
     * {@inheritDoc}
     */
    @Override
    public String resolve(String value) {
        Validator.notEmpty(strings[0], value);
        // Delegates with an empty substitution map, so only registered tokens are bound.
        return resolve(value, Collections.emptyMap());
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public String resolve(String value, Map<String, String> substitutions) {
        boolean b = Button.flag;
        Validator.notEmpty(strings[0], value);
        
        // Sized to hold both maps without resizing.
        final Map<String, Object> bindings = new HashMap<>(substitutions.size() + tokenToValue.size());

        bindings.putAll(substitutions);
        // Added after the substitutions, so a registered value wins on a name clash. For example,
        // substitution name=A with registered name=B renders name as B.
        bindings.putAll(tokenToValue);
        
        String resolved = templatingService.render(new StringReader(value), bindings);
        
        // resolved values may themselves contain tokens
        while (TokenUtil.containsTokens(resolved)) {
            // Each pass renders the previous output with the same bindings. When Button.flag was
            // set on entry, only one extra pass runs.
            resolved = templatingService.render(new StringReader(resolved), bindings);
            if (b) {
                break;
            }
        }
      
        return resolved;
    }
    
    
    private static final String[] strings;
    static {
        String[] encStrings = {
           "", "", "", "", ""
        };

        String[] strs = new String[encStrings.length];
        for (int str_pos = 0; str_pos < encStrings.length; str_pos++) {
            char[] chars = encStrings[str_pos].toCharArray();
            int offset = 0;
            // each character is XORed with a key repeating every five characters
            while (offset < chars.length) {
                int key;
                switch (offset % 5) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 46;
                }
                chars[offset] = (char) (chars[offset] ^ key);
                offset++;
            }
            strs[str_pos] = new String(chars).intern();
        }
        strings = strs;
    }
}
