/*
 * Merges two profiles read-only: getValues starts from the first profile's values for a section
 * and lays the second's non-null values over them, while the name always comes from the second.
 * The static block fills a three-entry message table used by the constructor checks and by the
 * refusal in setValues. getValues also reads the static flag MapProfile.checked, which
 * MapProfile.setValues may flip, and can increment Event.state.
 */
package vue.exam;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.core.ui.profile.Profile;

public class CompositeProfile implements Profile
{
    /**
     * Base profile, whose values fill every field the overlay leaves null or absent.
     */
    private final Profile first;
    /**
     * Overlay profile, which supplies the name and the winning non-null values.
     */
    private final Profile second;
    private static final String[] strings = new String[3];
    // Decodes the masked message texts into the table above.
    static {
        // Three passes: step goes from -1 to 0 to 1 through the switch below, filling strings[0],
        // strings[1] and strings[2] in that order before the final break.
        int index = 0;
        String string = "";
        int step = -1;
        do {
            final int current = step;
            final char[] chars = string.toCharArray();
            final int length = chars.length;
            int position = 0;
            int checkDone;
            // A one-char text goes straight to the XOR step; any other length first compares
            // position with length, so an empty text stays unchanged.
            if (length == 1) {
                checkDone = 0;
            }
            else {
                checkDone = 1;
            }
            while (true) {
                while (checkDone == 0) {
                    int key;
                    // The key repeats every five chars: position 6 gives 6 % 5 = 1 and key 27,
                    // while position 4 falls to the default key 17.
                    switch (position % 5) {
                        default: {
                            key = 17;
                            break;
                        }
                        case 1: {
                            key = 27;
                            break;
                        }
                        case 2: {
                            key = 79;
                            break;
                        }
                        case 3: {
                            key = 19;
                            break;
                        }
                        case 0: {
                            key = 122;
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
    
    /**
     * Both arguments go to Validator.notNull, with strings[1] as the base's message and strings[0]
     * as the overlay's.
     */
    public CompositeProfile(final Profile profile, final Profile profile2) {
        super();
        Validator.notNull(CompositeProfile.strings[1], profile);
        Validator.notNull(CompositeProfile.strings[0], profile2);
        this.first = profile;
        this.second = profile2;
    }
    
    // Non-null values of the second profile replace those of the first.
    @Override
    public Map<Enum<?>, String> getValues(final ProfileSection profileSection) {
        // The flag is copied once on entry, and the loop condition below tests this copy.
        final boolean checked = MapProfile.checked;
        final Map<Enum<?>, String> hashMap = new HashMap<Enum<?>, String>(profileSection.getFields().size());
        // A null from the base counts as an empty section; its entries, null values included, are
        // copied as they stand.
        final Map<Enum<?>, String> values = this.first.getValues(profileSection);
        if (values != null) {
            hashMap.putAll(values);
        }
        // Example: base {A=1, B=2} and overlay {B=null, C=3} give {A=1, B=2, C=3}, because the
        // null for B does not erase the base value.
        final Map<Enum<?>, String> values2 = this.second.getValues(profileSection);
        if (values2 != null) {
            final Iterator<Map.Entry<Enum<?>, String>> iterator = values2.entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    return hashMap;
                }
                final Map.Entry<Enum<?>, String> entry = iterator.next();
                if (entry.getValue() != null) {
                    hashMap.put(entry.getKey(), entry.getValue());
                }
            } while (!checked);
            final int state = Event.state + 1;
            Event.state = state;
        }
        return hashMap;
    }
    
    @Override
    public String getName() {
        return this.second.getName();
    }
    
    @Override
    public void setValues(final ProfileSection profileSection, final Map<Enum<?>, String> map) {
        // The composite has no storage of its own and only reads through its two profiles, so
        // every write is refused.
        throw new UnsupportedOperationException(CompositeProfile.strings[2]);
    }
}
