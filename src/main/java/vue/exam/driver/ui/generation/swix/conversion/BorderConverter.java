/*
 * Converts swixml attribute values written as a creation call with arguments into Swing borders. A
 * static table maps method names, with a decoded prefix removed, to lists of candidate methods
 * taken from BorderFactory's public methods and from two methods of this class. convert splits the
 * arguments, and createBorder picks candidates by name and argument count. convertArguments turns
 * each text argument into an int, Color or nested Border, and the candidate is then invoked
 * reflectively. When no candidate succeeds, swixml's own border converter is used instead.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.sun.java.swing.plaf.windows.WindowsBorders;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.ConverterLibrary;
import org.swixml.Localizer;

import vue.exam.core.util.CaseInsensitiveMap;

/**
 * Converts swix attribute values to borders.
 */
public class BorderConverter implements Converter {

    /**
     * Named {@code Border}-creation methods by method name, retrieved from
     * {@code javax.swing.BorderFactory} and from this class. Keys are
     * case-insensitive.
     */
    private static final Map<String, List<Method>> methodsByName;

    /**
     * Border.class, returned by convertsTo so swixml knows which target type this converter
     * serves.
     */
    private static final Class borderClass;

    /**
     * swixml's stock border converter, used by convert only when a known name produced no border.
     */
    private final Converter delegateConverter;

    /**
     * Converter for Color arguments, fetched from ConverterLibrary when each instance is created.
     */
    private final Converter colorConverter = ConverterLibrary.getInstance().getConverter(Color.class);

    /**
     * Decides whether createMatteBorderEx keeps or swaps the left and right widths.
     */
    private final boolean leftToRight;

    /**
     * Decoded message and label texts, filled once in the static block and read by index; entries
     * 2 and 8 come from equal encoded text.
     */
    private static final String[] decodedStrings;

    static {
        //@formatter:off
        final String[] encodedStrings = {
            "v\0226TOu\0236C" /* "attribute" */,
            "Y\011bDIe\002'T\0062\025b@IeFgU" /* "No border %s for %s" */,
            "d\026.ORV\024%SKr\0106U" /* "splitArguments" */,
            "t\011.IT" /* "color" */,
            "C\016'\006Ge\0017KCy\0221\006BxF,IR7\013#RE\177F6NC7\026#TGz\0036CTd" /* "The arguments do not match the parameters" */,
            "T\007,HIcF!IHa\0030R\0062\025bRI7C1" /* "Cannot convert %s to %s" */,
            "g\0070GKr\022'Trn\026'U" /* "parameterTypes" */,
            "u\0110BCe" /* "border" */,
            "d\026.ORV\024%SKr\0106U" /* "splitArguments" */
        };
        //@formatter:on

        decodedStrings = new String[encodedStrings.length];
        // Entries are decoded in order, so decodedStrings[i] always belongs to encodedStrings[i].
        for (int i = 0; i < encodedStrings.length; i++) {
            decodedStrings[i] = xorDecode(toXorChars(encodedStrings[i]));
        }

        // Filled below before any instance exists and only read afterwards.
        methodsByName = new CaseInsensitiveMap(9);

        borderClass = Border.class;

        try {
            final List<Method> methods = new ArrayList<Method>();
            // getMethods returns every public method, inherited ones included, so entries that
            // build no border also land in the table; they are reached only when an attribute
            // names them.
            methods.addAll(Arrays.asList(BorderFactory.class.getMethods()));
            // The parameter list matches createLegacyDialogButtonBorder, so that static method is
            // registered next to the factory methods.
            methods.add(BorderConverter.class.getMethod(xorDecode(toXorChars("t\024'GRr*'AGt\037\006OG{\011%dSc\022-Hdx\024&CT")), new Class[] { // "createLegacyDialogButtonBorder"
                            Border.class, Border.class, Border.class
            }));
            // The parameter list matches createMatteBorderEx, an instance method, which is why
            // createBorder invokes candidates on this.
            methods.add(BorderConverter.class.getMethod(xorDecode(toXorChars("t\024'GRr+#RRr$-TBr\024\007^")), new Class[] { // "createMatteBorderEx"
                            Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Color.class
            }));

            for (final Method method : methods) {
                final String name = method.getName();
                // replaceFirst below treats this prefix as a regular expression and removes its
                // first occurrence anywhere in the name.
                final String prefix = xorDecode(toXorChars("t\024'GRr")); // "create"

                // Several methods share a name and differ only in their
                // arguments, so each key holds a list of candidates.

                final String trimmedName = name.replaceFirst(prefix, "");
                // Overloads with equal names share one list; for example, BorderFactory's
                // no-argument and four-int createEmptyBorder overloads end up under a single key.
                final List<Method> mappedMethod = methodsByName.get(trimmedName);

                // The first method for a key starts a mutable list so that later overloads can be
                // appended to it.
                if (mappedMethod == null) {
                    methodsByName.put(trimmedName, new ArrayList<Method>(Arrays.asList(method)));
                } else {
                    mappedMethod.add(method);
                }
            }
        } catch (final NoSuchMethodException e) {
            // Should not happen because we define our own methods and expect
            // the jdk's.
            throw new RuntimeException(e);
        }
    }

    public BorderConverter(final boolean leftToRight) {
        delegateConverter = new org.swixml.converters.BorderConverter();
        this.leftToRight = leftToRight;
    }

    /**
     * Creates a border object from swix attribute data.
     *
     * @param attribute Contains a method signature. This is what the method
     * call is resolved from.
     * @param splitArguments Contains each {@code attribute} argument
     * individually. These get converted to be appropriate for the corresponding
     * creation method as found by using {@code attribute}.
     * @return A border based on {@code attribute} contents and
     * {@code splitArguments}. Returns {@code null} if no matching method
     * succeeds.
     */
    private Border createBorder(final Attribute attribute, final String[] splitArguments) {
        Validator.notNull(decodedStrings[0], attribute);
        Validator.notNull(decodedStrings[2], splitArguments);
        final String attributeValue = attribute.getValue();
        // The key is the text before the first '(' or the whole value when there is none: both
        // "Foo(1, 2)" and "Foo" give "Foo".
        final int methodNameEndIndex = attributeValue.indexOf('(');
        final int methodNameIndex = 0;
        final int endIndex = methodNameEndIndex == -1 ? attributeValue.length() : methodNameEndIndex;
        final String methodName = attributeValue.substring(methodNameIndex, endIndex);

        final List<Method> mappedMethods = methodsByName.get(methodName);

        // An unknown name fails here with IllegalArgumentException, so convert's delegate fallback
        // never sees it.
        if (mappedMethods == null) {
            throw new IllegalArgumentException(String.format(decodedStrings[1], methodName, attribute.toString()));
        }

        Border border = null;
        // Every candidate with the right argument count is tried, and a later success replaces an
        // earlier one, so the result comes from the last candidate whose conversion and call both
        // succeed.
        for (final Method method : mappedMethods) {
            final Class<?>[] parameterTypes = method.getParameterTypes();

            // Arity is the only filter before the call; type mismatches surface as exceptions in
            // the try below.
            if (parameterTypes.length != splitArguments.length) {
                continue;
            }

            try {
                // Static factory methods ignore the receiver, while createMatteBorderEx needs this
                // for its orientation flag. Arguments are converted again for each candidate, so a
                // nested border argument is rebuilt on every try.
                border = (Border) method.invoke(this, convertArguments(parameterTypes, splitArguments));
            } catch (final Exception e) {
                // Parse errors, unsupported parameter types and exceptions from the invoked method
                // all end here and leave border unchanged.
                ; // Try next
            }
        }
        return border;
    }

    private Object[] convertArguments(final Class<?>[] parameterTypes, final String[] splitArguments) {
        Validator.notNull(decodedStrings[6], parameterTypes);
        Validator.notNull(decodedStrings[8], splitArguments);
        // Guards direct calls, since createBorder already skips candidates of another length.
        if (parameterTypes.length != splitArguments.length) {
            throw new IllegalArgumentException(decodedStrings[4]);
        }

        final Object[] converted = new Object[parameterTypes.length];

        for (int i = 0; i < parameterTypes.length; i++) {
            final Class<?> parameterType = parameterTypes[i];
            final String argument = splitArguments[i];

            // Only primitive int, Color and Border parameters are handled; text is trimmed before
            // each conversion, so " 4" parses as 4.
            if (parameterType.equals(int.class)) {
                converted[i] = Integer.parseInt(argument.trim());
            } else if (parameterType.equals(Color.class)) {
                try {
                    // Only the trimmed value carries data for the color converter; the attribute
                    // name is a decoded label.
                    final Attribute a = new Attribute(decodedStrings[3], argument.trim());
                    converted[i] = colorConverter.convert(null, a, null);
                } catch (final Exception e) {
                    throw new RuntimeException(e);
                }
            } else if (Border.class.isAssignableFrom(parameterType)) {
                try {
                    final Attribute a = new Attribute(decodedStrings[7], argument.trim());
                    // Recursing through convert lets a border argument be a creation call of its
                    // own.
                    converted[i] = BorderConverter.this.convert(null, a, null);
                } catch (final Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Any other parameter type, such as String or float, stops this candidate;
                // createBorder catches the exception and moves on to the next one.
                throw new UnsupportedOperationException(String.format(decodedStrings[5], argument, parameterType.getName()));
            }
        }
        return converted;
    }

    @Override
    public Object convert(final Class cl, final Attribute a, final Localizer loc) throws Exception {
        Validator.notNull(decodedStrings[0], a);
        // A value without parentheses gives no arguments, so only zero-parameter candidates can
        // match it.
        final String[] splitArgs = ConverterUtil.splitArguments(a);
        Border border = createBorder(a, splitArgs);

        // Reached only when the name was known but no candidate returned a border.
        if (border == null) {
            border = (Border) delegateConverter.convert(cl, a, loc);
        }
        return border;
    }

    public Class convertsTo() {
        return borderClass;
    }

    /**
     * Static, so it is invoked without needing an instance; it wraps the three parts in the
     * focus-aware border below.
     */
    public static Border createLegacyDialogButtonBorder(final Border topBottomBorder,
                    final Border bottomMatteBorder, final Border edgeBorder) {
        return new LegacyDialogButtonBorder(topBottomBorder, bottomMatteBorder, edgeBorder);
    }

    public Border createMatteBorderEx(final int top, final int left, final int bottom, final int right,
                    final Color color) {
        // In right-to-left layouts the side widths swap: (1, 2, 3, 4) becomes MatteBorder(1, 4, 3,
        // 2), so the given left width lands on the right, leading edge.
        if (leftToRight) {
            return new MatteBorder(top, left, bottom, right, color);
        } else {
            return new MatteBorder(top, right, bottom, left, color);
        }
    }

    /**
     * First decoding step: a single-character string gets its character
     * masked before {@link #xorDecode(char[])}.
     */
    private static char[] toXorChars(final String encoded) {
        // Strings longer than one character pass through unchanged; a lone character gets an extra
        // XOR with 0x26 before the position mask.
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /**
     * Decodes the characters in place with a repeating five-value mask.
     */
    private static String xorDecode(final char[] chars) {
        // Each character is XORed with a mask picked by its position modulo 5, so positions 0 and
        // 5 share a mask; the input array is overwritten.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 23;
                break;
            case 1:
                mask = 102;
                break;
            case 2:
                mask = 66;
                break;
            case 3:
                mask = 38;
                break;
            default:
                mask = 38;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Holds two fixed border stacks built from the same three parts and picks one at paint time,
     * while all size and layout queries go to the focus-gained stack.
     */
    private static class LegacyDialogButtonBorder extends CompoundBorder {

        private static final long serialVersionUID = -7374534799309248153L;

        /**
         * Color text for the dashed focus line, passed to Color.decode in the constructor.
         */
        private static final String focusColor;

        static {
            // Decoded with a repeating five-value mask.
            final char[] chars = "".toCharArray();
            // Uses the same position-modulo-5 scheme as xorDecode, but with its own masks.
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 13;
                    break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            focusColor = new String(chars).intern();
        }

        /**
         * From outside in: topBottomBorder, bottomMatteBorder, a one-pixel empty gap, a one-pixel
         * dashed line in focusColor, and edgeBorder innermost.
         */
        private final CompoundBorder focusGainedBorder;

        /**
         * Same stack with the dashed line replaced by a one-pixel empty border, so the two stacks
         * differ only in what they paint.
         */
        private final CompoundBorder focusLostBorder;

        /**
         * The implicit CompoundBorder constructor leaves the superclass's own outside and inside
         * borders null, which is why every query below is forwarded.
         */
        private LegacyDialogButtonBorder(final Border topBottomBorder, final Border bottomMatteBorder,
                        final Border edgeBorder) {
            //@formatter:off
            focusGainedBorder = new CompoundBorder(
                                            new CompoundBorder(
                                                            new CompoundBorder(
                                                                            new CompoundBorder(
                                                                                            topBottomBorder,
                                                                                            bottomMatteBorder),
                                                                            new EmptyBorder(1, 1, 1, 1)),
                                                            new WindowsBorders.DashedBorder(Color.decode(focusColor), 1)),
                                            edgeBorder);
            //@formatter:on

            //@formatter:off
            focusLostBorder = new CompoundBorder(
                                            new CompoundBorder(
                                                            new CompoundBorder(
                                                                            new CompoundBorder(
                                                                                            topBottomBorder,
                                                                                            bottomMatteBorder),
                                                                            new EmptyBorder(1, 1, 1, 1)),
                                                            new EmptyBorder(1, 1, 1, 1)),
                                            edgeBorder);
            //@formatter:on
        }

        @Override
        public Insets getBorderInsets(final Component c) {
            // Insets always come from the focus-gained stack, whatever the current focus state.
            return focusGainedBorder.getBorderInsets(c);
        }

        @Override
        public Insets getBorderInsets(final Component c, final Insets insets) {
            return focusGainedBorder.getBorderInsets(c, insets);
        }

        public CompoundBorder getFocusGainedBorder() {
            return focusGainedBorder;
        }

        public CompoundBorder getFocusLostBorder() {
            return focusLostBorder;
        }

        @Override
        public Border getInsideBorder() {
            return focusGainedBorder.getInsideBorder();
        }

        @Override
        public Rectangle getInteriorRectangle(final Component c, final int x, final int y, final int width,
                        final int height) {
            return focusGainedBorder.getInteriorRectangle(c, x, y, width, height);
        }

        @Override
        public Border getOutsideBorder() {
            return focusGainedBorder.getOutsideBorder();
        }

        @Override
        public boolean isBorderOpaque() {
            return focusGainedBorder.isBorderOpaque();
        }

        @Override
        public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width,
                        final int height) {
            // The stack is chosen anew on each paint, so the dashed line shows only in paints made
            // while the component has focus.
            if (c.hasFocus()) {
                focusGainedBorder.paintBorder(c, g, x, y, width, height);
            } else {
                focusLostBorder.paintBorder(c, g, x, y, width, height);
            }
        }
    }
}
