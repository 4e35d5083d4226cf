/*
 * Turns a group and key pair into a Swing icon for the resource converters. load checks its
 * arguments and then picks a source by group. A group from the constructor's names reads the
 * container's image resources. The button group fetches a Button and picks one of its images
 * through a ButtonImageSelector from a static map. The window group reads a window resource's
 * icon. A found image is passed through the look-and-feel controller with ACTIVE_ALPHA. The static
 * flag is also read by ResourceReference.parse, which raises Event.counter while it is set.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.Validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.TemplateConstants;

/**
 * This class will convert a string to an image.<br>
 * Currently images can be sourced from an image resource, from a window
 * resource or as a derivative of a button, i.e. as rollover or disabled.
 */
public class IconResolver implements ResourceLoader<Icon>, TemplateConstants {

    /** Control flag, also read by {@link ResourceReference}. */
    public static boolean flag;
    /**
     * The two key fields are the group names load routes on; the two resource-name fields are
     * passed to the container when buttons and windows are fetched. All four are set once in the
     * static block.
     */
    private static final String buttonIconKey;
    private static final String windowIconKey;
    private static final String buttonResourceName;
    private static final String windowResourceName;
    private final LookAndFeelController lookAndFeel;
    /**
     * Groups served straight from the container's image resources; Arrays.asList makes this list
     * backed by the caller's array.
     */
    private final List<String> imageNames;
    /**
     * Maps the second part of a button key to the selector that picks one image from the Button.
     */
    private static final Map<String, ButtonImageSelector>
            buttonImageSelectors;
    /**
     * messages[7] is formatted with group and key; messages[0] and messages[2] are formatted with
     * the button key.
     */
    private static final String[] messages;

    static {
        windowIconKey = decode(decodeChars(""));
        buttonResourceName = decode(decodeChars(""));
        buttonIconKey = decode(decodeChars(""));
        windowResourceName = decode(decodeChars(""));
        messages = new String[] {
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars("")),
                decode(decodeChars(""))
        };
        // A button key whose second part has no entry here makes buttonIcon throw with
        // messages[0].
        buttonImageSelectors = new HashMap<String, ButtonImageSelector>();
        buttonImageSelectors.put(decode(decodeChars("")), new NormalButtonImage());
        buttonImageSelectors.put(decode(decodeChars("")), new RolloverButtonImage());
        buttonImageSelectors.put(decode(decodeChars("")), new DisabledButtonImage());
        buttonImageSelectors.put(decode(decodeChars("")), new SelectedButtonImage());
        buttonImageSelectors.put(decode(decodeChars("")), new SelectedRolloverButtonImage());
    }

    /**
     * Both arguments must be non-null; an empty names array means no group is served from image
     * resources.
     */
    public IconResolver(LookAndFeelController lookandfeelcontroller, String... names) {
        Validator.notNull(messages[8], lookandfeelcontroller);
        Validator.notNull(messages[9], names);
        lookAndFeel = lookandfeelcontroller;
        imageNames = Arrays.asList(names);
    }

    /**
     * Loads the image with the given (group,key) and passes it through the
     * look-and-feel controller.
     */
    @Override
    public ImageIcon load(ResourceContainer resources, String group,
            String key) {
        // flag is read once, so the branch exits and the toggle at the end all use the same value.
        boolean flagSnapshot = flag;
        Validator.notNull(messages[5], resources);
        Validator.notEmpty(messages[6], group);
        Validator.notEmpty(messages[4], key);
        ImageIcon imageicon;
        // Groups are tried in order: image names, then the button group, then the window group.
        // With the snapshot false, the first match leaves the block; a group matching none reaches
        // the exception.
        resolve: {
            if (imageNames.contains(group)) {
                imageicon = resources.getImageResource(group, key);
                if (!flagSnapshot) {
                    break resolve;
                }
            }
            if (buttonIconKey.equals(group)) {
                imageicon = buttonIcon(resources, key);
                if (!flagSnapshot) {
                    break resolve;
                }
            }
            if (windowIconKey.equals(group)) {
                imageicon = windowIcon(resources, key);
                if (!flagSnapshot) {
                    break resolve;
                }
            }
            throw new IllegalArgumentException(String.format(messages[7], group, key));
        }
        // A null image is returned as null without calling applyLookAndFeel.
        ImageIcon result = imageicon == null
                ? null
                : lookAndFeel.applyLookAndFeel(imageicon, ACTIVE_ALPHA);
        // Once Event.counter is nonzero, each load sets flag to the opposite of its snapshot.
        if (Event.counter != 0) {
            flag = !flagSnapshot;
        }
        return result;
    }

    private static ImageIcon windowIcon(ResourceContainer resourcecontainer,
            String key) {
        Validator.notNull(messages[3], resourcecontainer);
        Validator.notEmpty(messages[1], key);
        return resourcecontainer.getWindowResource(windowResourceName, key).getIcon();
    }

    @Override
    public Class<Icon> getType() {
        return Icon.class;
    }

    /**
     * The key must split into exactly two parts, a button name and a selector name, or messages[2]
     * is thrown. An unknown selector name throws only after the button has been fetched.
     */
    private static ImageIcon buttonIcon(ResourceContainer resourcecontainer,
            String key) {
        Validator.notNull(messages[3], resourcecontainer);
        Validator.notEmpty(messages[1], key);
        String[] parts = key.split("");
        if (parts != null && parts.length == 2) {
            Button button = resourcecontainer.getButtonResource(buttonResourceName, parts[0]);
            ButtonImageSelector selector = buttonImageSelectors.get(parts[1]);
            if (selector == null) {
                throw new IllegalArgumentException(String.format(messages[0], key));
            }
            return selector.select(button);
        }
        throw new IllegalArgumentException(String.format(messages[2], key));
    }

    /**
     * Only a one-character input gets an extra XOR with 2 before decode.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index modulo 5; index 7 gives 7 % 5 = 2, so key
     * 36. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
