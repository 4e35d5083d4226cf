/*
 * Keeps a profile's values in memory, one map per section, under a fixed name. setValues accepts a
 * section only when every field of that section has a key, and stores a copy. getValues hands back
 * a read-only view of that copy, or null. The public static flag checked is flipped by setValues
 * whenever Event.state is non-zero, and CompositeProfile.getValues reads it.
 */
package vue.exam;

import com.vue.util.Validator;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.core.ui.profile.Profile;

public final class MapProfile implements Profile
{
    public static boolean checked = false;
    private static final String[] strings;
    /**
     * The EnumMap holds no entry for a section until setValues stores one.
     */
    private final Map<ProfileSection, Map<Enum<?>, String>> sections;
    private final String name;
    
    // Decodes the masked message texts into the table above.
    static {
        int index = 0;
        strings = new String[3];
        String string = "";
        int step = -1;
        do {
            final int current = step;
            final char[] chars = string.toCharArray();
            final int length = chars.length;
            int position = 0;
            int checkDone;
            if (length == 1) {
                checkDone = 0;
            }
            else {
                checkDone = 1;
            }
            while (true) {
                while (checkDone == 0) {
                    int key;
                    switch (position % 5) {
                        default: {
                            key = 39;
                            break;
                        }
                        case 1: {
                            key = 31;
                            break;
                        }
                        case 2: {
                            key = 24;
                            break;
                        }
                        case 3: {
                            key = 1;
                            break;
                        }
                        case 0: {
                            key = 66;
                            break;
                        }
                    }
                    chars[position] = (char)(chars[position] ^ key);
                    ++position;
                    checkDone = 1;
                }
                if (length > position) {
                    checkDone = 0;
                    continue;
                }
                break;
            }
            strings[index] = new String(chars).intern();
            switch (current) {
                case 1: {
                    break;
                }
                case 0: {
                    index = 2;
                    string = "";
                    step = 1;
                    continue;
                }
                default: {
                    index = 1;
                    string = "";
                    step = 0;
                    continue;
                }
            }
            break;
        } while (true);
    }
    
    public MapProfile(final String s) {
        super();
        // The message is strings[0], which the static block has filled before any instance can
        // exist.
        Validator.notNull(MapProfile.strings[0], s);
        this.sections = new EnumMap<ProfileSection, Map<Enum<?>, String>>(ProfileSection.class);
        this.name = s;
    }
    
    @Override
    public Map<Enum<?>, String> getValues(final ProfileSection profileSection) {
        final Map<Enum<?>, String> values = this.sections.get(profileSection);
        // A later setValues stores a new map, so a view handed out earlier keeps showing the old
        // values.
        return values == null ? null : Collections.unmodifiableMap(values);
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public void setValues(final ProfileSection profileSection, final Map<Enum<?>, String> map) {
        final boolean checked = MapProfile.checked;
        Validator.notNull(MapProfile.strings[1], map);
        // Extra keys are allowed and kept. Example: fields {X, Y} with keys {X} leave the set {Y},
        // so the message is strings[2] followed by [Y].
        if (!map.keySet().containsAll(profileSection.getFields())) {
            final Collection<Enum<?>> set = new HashSet<Enum<?>>(profileSection.getFields());
            set.removeAll(map.keySet());
            throw new IllegalArgumentException(MapProfile.strings[2] + set);
        }
        // The copy detaches the profile from the caller's map and replaces the section's earlier
        // values. The EnumMap copy constructor throws IllegalArgumentException when given a
        // non-EnumMap with no entries.
        this.sections.put(profileSection, new EnumMap(map));
        // The flag is set to the opposite of the value read on entry, not of its current value.
        if (Event.state != 0) {
            MapProfile.checked = !checked;
        }
    }
}
