/*
 * Reads 32 display strings from one named resource when the class is first initialized and keeps
 * them in public constants. Each key and the resource name are stored as masked literals.
 * toMaskedChars first adjusts one-char literals, then unmask undoes a five-step rotating XOR, and
 * the result goes to ResourceLoader.getProperty. Every lookup runs inside the static initializer,
 * so the constants are fixed once the class loads. The private constructor leaves static access as
 * the only way to use the class.
 */
package vue.exam;

public final class StringTable {
    /**
     * Each constant holds whatever ResourceLoader.getProperty returned for its key during class
     * initialization.
     */
    public static final String firstProperty;
    public static final String secondProperty;
    public static final String thirdProperty;
    public static final String fourthProperty;
    public static final String fifthProperty;
    public static final String sixthProperty;
    public static final String seventhProperty;
    public static final String eighthProperty;
    public static final String ninthProperty;
    public static final String tenthProperty;
    public static final String eleventhProperty;
    public static final String twelfthProperty;
    public static final String thirteenthProperty;
    public static final String fourteenthProperty;
    public static final String fifteenthProperty;
    public static final String sixteenthProperty;
    public static final String seventeenthProperty;
    public static final String eighteenthProperty;
    public static final String nineteenthProperty;
    public static final String twentiethProperty;
    public static final String twentyFirstProperty;
    public static final String twentySecondProperty;
    public static final String twentyThirdProperty;
    public static final String twentyFourthProperty;
    public static final String twentyFifthProperty;
    public static final String twentySixthProperty;
    public static final String twentySeventhProperty;
    public static final String twentyEighthProperty;
    public static final String twentyNinthProperty;
    public static final String thirtiethProperty;
    public static final String thirtyFirstProperty;
    public static final String thirtySecondProperty;
    /**
     * This initializer sits above the static block, and Java runs static initializers in textual
     * order. Moving this line below the block would leave resourceName null during every lookup.
     */
    private static final String resourceName = StringTable.unmask(toMaskedChars("\017\010|\032T)\004y\013>\027\014m\013|(")); // "TestDrive.Labels"

    // Each value is looked up under a masked key, in declaration order.
    static {
        // Each key is built on the spot in two steps: toMaskedChars, then unmask. The lookups run
        // in declaration order, so a failing lookup stops initialization at that constant.
        firstProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("=\004}\035d\013\037`\036u)\031v"))); // "firstProperty"
        secondProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("(\010l\001~?=}\001`>\037{\027"))); // "secondProperty"
        thirdProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\005f\034t\013\037`\036u)\031v"))); // "thirdProperty"
        fourthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("=\002z\034d3=}\001`>\037{\027"))); // "fourthProperty"
        fifthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("=\004i\032x\013\037`\036u)\031v"))); // "fifthProperty"
        sixthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("(\004w\032x\013\037`\036u)\031v"))); // "sixthProperty"
        seventhProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("(\010y\013~/\005_\034\177+\010}\032i"))); // "seventhProperty"
        eighthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars(">\004h\006d3=}\001`>\037{\027"))); // "eighthProperty"
        ninthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("5\004a\032x\013\037`\036u)\031v"))); // "ninthProperty"
        tenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\010a\032x\013\037`\036u)\031v"))); // "tenthProperty"
        eleventhProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars(">\001j\030u5\031g>b4\035j\034d\""))); // "eleventhProperty"
        twelfthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\002v/\005_\034\177+\010}\032i"))); // "twelfthProperty"
        thirteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\005f\034d>\010a\032x\013\037`\036u)\031v"))); // "thirteenthProperty"
        fourteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("=\002z\034d>\010a\032x\013\037`\036u)\031v"))); // "fourteenthProperty"
        fifteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("=\004i\032u>\003{\006@)\002\177\013b/\024"))); // "fifteenthProperty"
        sixteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("(\004w\032u>\003{\006@)\002\177\013b/\024"))); // "sixteenthProperty"
        seventeenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("(\010y\013~/\010j\000d3=}\001`>\037{\027"))); // "seventeenthProperty"
        eighteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars(">\004h\006d>\010a\032x\013\037`\036u)\031v"))); // "eighteenthProperty"
        nineteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("5\004a\013d>\010a\032x\013\037`\036u)\031v"))); // "nineteenthProperty"
        twentiethProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d2\010{\006@)\002\177\013b/\024"))); // "twentiethProperty"
        twentyFirstProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\"+f\034c/=}\001`>\037{\027"))); // "twentyFirstProperty"
        twentySecondProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\">j\015\1775\011_\034\177+\010}\032i"))); // "twentySecondProperty"
        twentyThirdProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\"9g\007b?=}\001`>\037{\027"))); // "twentyThirdProperty"
        twentyFourthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\"+`\033b/\005_\034\177+\010}\032i"))); // "twentyFourthProperty"
        twentyFifthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\"+f\010d3=}\001`>\037{\027"))); // "twentyFifthProperty"
        twentySixthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\">f\026d3=}\001`>\037{\027"))); // "twentySixthProperty"
        twentySeventhProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\">j\030u5\031g>b4\035j\034d\""))); // "twentySeventhProperty"
        twentyEighthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\"(f\011x/\005_\034\177+\010}\032i"))); // "twentyEighthProperty"
        twentyNinthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\032j\000d\"#f\000d3=}\001`>\037{\027"))); // "twentyNinthProperty"
        thirtiethProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\005f\034d2\010{\006@)\002\177\013b/\024"))); // "thirtiethProperty"
        thirtyFirstProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\005f\034d\"+f\034c/=}\001`>\037{\027"))); // "thirtyFirstProperty"
        thirtySecondProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("/\005f\034d\">j\015\1775\011_\034\177+\010}\032i"))); // "thirtySecondProperty"
    }

    private StringTable() {
    }

    /**
     * Only a one-char literal changes here: its char is XORed with 0x10 before unmask runs. Any
     * other length, zero included, returns at once, so the loop body never runs a second time.
     */
    private static char[] toMaskedChars(String string) {
        char[] array = string.toCharArray();
        int length;
        do {
            length = array.length;
            if (length != 1) {
                return array;
            }
        } while (length == 0);
        // Example: a single char c becomes c ^ 0x10, and unmask then XORs it with 91 at index 0.
        array[0] = (char)(array[0] ^ 0x10);
        return array;
    }

    // Reverses the XOR masking with a five-value rotating key.
    private static String unmask(char[] array) {
        // The array is changed in place, and the interned String is built from it at the end.
        int index = 0;
        int length = array.length;
        int checkDone;
        // A one-char array is processed at once; otherwise index is checked against length first,
        // so an empty array skips the XOR step entirely.
        if (length == 1) {
            checkDone = 0;
        }
        else {
            checkDone = 1;
        }
        while (true) {
            if (checkDone != 0) {
                if (length > index) {
                    checkDone = 0;
                }
                else {
                    break;
                }
            }
            else {
                int key;
                // The key cycles every five positions: index 12 gives 12 % 5 = 2 and key 15, and
                // index 9 gives 4 and the default key 16.
                switch (index % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 16;
                        break;
                }
                array[index] = (char)(array[index] ^ key);
                ++index;
                // Setting the flag sends the next pass to the length check, which either allows
                // another char or ends the loop.
                checkDone = 1;
            }
        }
        // Interning makes equal keys share one instance.
        return new String(array).intern();
    }
}
