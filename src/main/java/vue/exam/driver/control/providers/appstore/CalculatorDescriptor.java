/*
 * Describes a calculator application by its starting mode, the set of modes it allows, a
 * look-and-feel controller and a resource container. createApplication turns it into a new
 * CalculatorWindow. The ordering puts the mode first, then the set of modes, then the base class
 * ordering. equals and hashCode add the four fields to the base class comparison. Validation
 * messages and the file path come from a small string table that is decoded when the class loads.
 */
package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;

import vue.exam.core.content.CalculatorMode;
import vue.exam.core.content.OnNavigateOption;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class CalculatorDescriptor extends AbstractApplicationDescriptor {

    private final LookAndFeelController lookAndFeel;
    private final Set<CalculatorMode> modes;
    private final ResourceContainer resources;
    private final CalculatorMode mode;

    /**
     * Fails fast when mode or modes is null, or when mode is not in modes. lookAndFeel and
     * resources are not checked here, but equals and hashCode dereference them. The stored set is
     * an unmodifiable view, not a copy, so later changes to the caller's set still show through.
     */
    public CalculatorDescriptor(String name, Character lookupKey, String description, ImageIcon icon, ImageIcon rolloverIcon,
                                OnNavigateOption action, CalculatorMode mode, Set<CalculatorMode> modes, LookAndFeelController lookAndFeel,
                                ResourceContainer resources) {
        super(action, name, lookupKey, icon, rolloverIcon, description);
        Validator.notNull(strings[4], mode);
        Validator.notNull(strings[2], modes);
        if (!modes.contains(mode)) throw new IllegalArgumentException(strings[3]);
        this.mode = mode;
        this.modes = Collections.unmodifiableSet(modes);
        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
    }

    @Override
    public String getFilePath() {
        // The path comes from the shared table, so every instance returns the same value.
        return strings[0];
    }

    public Set<CalculatorMode> getModes() {
        return modes;
    }

    public CalculatorMode getMode() {
        return mode;
    }

    @Override
    public Application createApplication() {
        // Each call builds a fresh, unstarted window; nothing here caches or reuses one.
        return new CalculatorWindow(this, lookAndFeel, resources);
    }

    @Override
    public int compareTo(Object other) {
        if (other instanceof CalculatorDescriptor) {
            CalculatorDescriptor d = (CalculatorDescriptor) other;
            if (this == d) return 0;
            // CalculatorMode is an enum, so this comparison uses declaration order.
            int j = mode.compareTo(d.mode);
            if (j != 0) return j;
            // A smaller set of modes sorts first, so {STANDARD} comes before {STANDARD,
            // SCIENTIFIC} whatever the modes are.
            if (modes.size() < d.modes.size()) return -1;
            if (modes.size() > d.modes.size()) return 1;
            // The sets are the same size, so the second iterator cannot run out first. The result
            // depends on each set's own iteration order.
            Iterator iterator = modes.iterator();
            Iterator iterator2 = d.modes.iterator();
            while (iterator.hasNext()) {
                j = ((CalculatorMode) iterator.next()).compareTo((CalculatorMode) iterator2.next());
                if (j != 0) return j;
            }
            // Ties on every mode are settled by the base class ordering.
            j = super.compareTo(other);
            if (j != 0) return j;
            // When assertions are enabled, this fails if everything compared so far ties but
            // equals still differs, for example on lookAndFeel or resources, which compareTo never
            // looks at.
            assert equals(other) : strings[1];
            return 0;
        }
        // Any other kind of object is ordered by the base class alone.
        return super.compareTo(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalculatorDescriptor)) return false;
        if (!super.equals(o)) return false;

        final CalculatorDescriptor that = (CalculatorDescriptor) o;

        // Unlike compareTo, equality also requires equal look-and-feel controllers and resource
        // containers.
        if (!lookAndFeel.equals(that.lookAndFeel)) return false;
        if (!modes.equals(that.modes)) return false;
        if (!resources.equals(that.resources)) return false;
        if (mode != that.mode) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds in the same four fields that equals compares, using the usual multiply-by-31
        // pattern. Equal descriptors therefore hash alike, provided the base class is consistent.
        int result = super.hashCode();
        result = 31 * result + modes.hashCode();
        result = 31 * result + mode.hashCode();
        result = 31 * result + lookAndFeel.hashCode();
        result = 31 * result + resources.hashCode();
        return result;
    }

    private static final String[] strings;

    static {
        // The table is filled once at class initialisation. Entry 0 is the file path, 1 is the
        // assertion message, and 2, 3 and 4 are the messages for a null modes set, a mode outside
        // the set and a null mode.
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        strings = decoded;
    }

    // Reverses the XOR scrambling applied to the string table.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // position 7 uses the key for 7 % 5 = 2, which is 21. The result is interned so equal
        // table entries share one instance.
        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }
}
