/*
 * Reads the native control's display status on its single-threaded apartment thread, after
 * rejecting a null bridge. ItemComponent runs it through the wrapper's invokeInSTA and uses only
 * the visibility flag of the returned status.
 */
package vue.exam.driver.ui.components.legacyexternalitem.bridgewrapper;

import com.vue.util.Validator;

import vue.exam.driver.ui.components.jacozoom.STATask;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;

final class DisplayStatusTask implements STATask<DisplayStatus, ExternalItemBridge> {

    private final static String argName = decode("", 61, 48, 1, 25, 40);

    /** XOR-decodes an obfuscated string, cycling over the given key values. */
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    @Override
    public DisplayStatus perform(ExternalItemBridge instance) throws Throwable {
        Validator.notNull(argName, instance);
        return instance.getDisplayStatus();
    }

    /**
     * Holds no resources of its own, so clean-up has no work to do.
     */
    public void cleanUp() {
    }

}
