/*
 * Fetches the input descriptor that the native control currently expects, running on the control's
 * single-threaded apartment thread after rejecting a null bridge. ItemComponent passes it to the
 * wrapper's invokeInSTA and casts the returned value to ExternalItemInput.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.vue.util.Validator;

import vue.exam.driver.ui.components.jacozoom.STATask;
import vue.exam.driver.ui.inputs.ExternalItemInput;

final class CurrentInputTask implements STATask<ExternalItemInput, ExternalItemBridge> {

    private final static String argName = decode("", 67, 21, 61, 38, 42);

    /** XOR-decodes an obfuscated string, cycling over the given key values. */
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    @Override
    public ExternalItemInput perform(ExternalItemBridge instance) throws Throwable {
        Validator.notNull(argName, instance);
        return instance.getCurrentInputDescriptor();
    }

    /**
     * Holds no resources of its own, so there is nothing to release.
     */
    public void cleanUp() {
    }

}
