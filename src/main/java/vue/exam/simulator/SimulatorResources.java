package vue.exam.simulator;

import java.net.URL;

import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;

/**
 * SimulatorResource
 *
 * Provide fast access to resources for components
 * associated with the simulator.
 *
 */
public final class SimulatorResources {
    // Bundle names, decoded at class load.
    private static final String LABEL_BUNDLE;
    private static final String MESSAGE_BUNDLE;
    private static final String IMAGE_BUNDLE;
    private static final String TITLE_BUNDLE;
    private static final String ERROR_BUNDLE;
    private static final String HELP_BUNDLE;

    // Encoded messages, decoded at class load.
    private static final String[] strings;

    // Provider of resources.
    private static final ResourceContainer resources;

    static {
        HELP_BUNDLE = decode(prepare(""));
        TITLE_BUNDLE = decode(prepare(""));
        IMAGE_BUNDLE = decode(prepare(""));
        ERROR_BUNDLE = decode(prepare(""));
        LABEL_BUNDLE = decode(prepare(""));
        MESSAGE_BUNDLE = decode(prepare(""));
        strings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("x\001+X:")) // "UTF-8"
        };

        try {
            // Load up the XML resources from the classpath.
            final ClassLoader classLoader = ClassLoader
                    .getSystemClassLoader();

            final String res = decode(prepare("_0\036\032w_6\010\006-^<\000\000nL!\002\007,U8\001")); // "resources/simulator.xml"
            final URL url = classLoader.getResource(res);
            resources = new ResourceProviderAdaptor(
                                new XMLResourceProvider(url.openStream(),
                                                        false));
        } catch (Exception e) {
            throw new RuntimeException(strings[4], e);
        }
    }

    /**
     * Prevent instance creation.
     */
    private SimulatorResources() {
    }

    /**
     * Retrieve label.
     *
     * @param name the name.
     * @return the label.
     */
    public static String getLabel(final String name) {
        return lookupPropertyResource(LABEL_BUNDLE, name);
    }

    /**
     * Access a message.
     *
     * @param name Name of message.
     * @return The text of the message.
     */
    public static String getMessage(final String name) {
        return lookupPropertyResource(MESSAGE_BUNDLE, name);
    }

    /**
     * Access an image.
     *
     * @param name the name of the image.
     * @return the image as an image icon.
     */
    public static ImageIcon getImage(final String name) {
        return loadImage(IMAGE_BUNDLE, name);
    }

    private static ImageIcon loadImage(final String bundle,
                                final String name) {
        if (bundle == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        if (name == null) {
            throw new IllegalArgumentException(strings[1]);
        }

        final ImageIcon result = resources.getImageResource(bundle, name);
        if (result != null) {
            return result;
        } else {
            throw new ResourceNotFoundException(strings[0], bundle, name);
        }
    }

    /**
     * Access a title.
     *
     * @param name Name of title.
     * @return The text of the title.
     */
    public static String getTitle(final String name) {
        return lookupPropertyResource(TITLE_BUNDLE, name);
    }

    /**
     * Access an error.
     *
     * @param name Name of error.
     * @return The text of the error.
     */
    public static String getError(final String name) {
        return lookupPropertyResource(ERROR_BUNDLE, name);
    }


    /**
     * Access a property.
     *
     * @param name Name of property.
     *
     * @return The text of the property.
     */
    public static String lookupProperty(final String bundle,
                                  final String name) {
        return lookupPropertyResource(bundle, name);
    }

    /**
     * Access a help.
     *
     * @param name Name of help.
     * @return The text of the help.
     */
    public static String getHelp(final String name) {
        return lookupPropertyResource(HELP_BUNDLE, name);
    }

    /**
     * Retrive the resource container.
     *
     * @return the resource container.
     */
    public static ResourceContainer getResourceContainer() {
        return resources;
    }

    /**
     * Access a property.
     *
     * @param property Name of property.
     * @return The text of the property.
     */
    private static String lookupPropertyResource(final String bundle,
                                          final String property) {
        if (bundle == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        if (property == null) {
            throw new IllegalArgumentException(strings[1]);
        }

        final String result = resources.getPropertyResource(bundle, property);
        if (result != null) {
            return result;
        } else {
            throw new ResourceNotFoundException(strings[3], bundle, property);
        }
    }

    /**
     * First step of decoding an encoded literal.
     *
     * @param s the encoded literal.
     * @return the partly decoded characters.
     */
    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        return chars;
    }

    /**
     * Second step of decoding an encoded literal.
     *
     * @param chars the partly decoded characters.
     * @return the decoded text.
     */
    private static String decode(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

    /**
     * Define the verbosity of the system.
     */
    public static boolean verbose = false;

}
