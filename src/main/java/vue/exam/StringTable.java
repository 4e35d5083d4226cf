package vue.exam;

public final class StringTable {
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
    private static final String resourceName = StringTable.unmask(toMaskedChars(""));

    // Each value is looked up under a masked key, in declaration order.
    static {
        firstProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        secondProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        thirdProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        fourthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        fifthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        sixthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        seventhProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        eighthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        ninthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        tenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        eleventhProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twelfthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        thirteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        fourteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        fifteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        sixteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        seventeenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        eighteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        nineteenthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentiethProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentyFirstProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentySecondProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentyThirdProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentyFourthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentyFifthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentySixthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentySeventhProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentyEighthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        twentyNinthProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        thirtiethProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        thirtyFirstProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
        thirtySecondProperty = ResourceLoader.getProperty(resourceName, StringTable.unmask(toMaskedChars("")));
    }

    private StringTable() {
    }

    private static char[] toMaskedChars(String string) {
        char[] array = string.toCharArray();
        int length;
        do {
            length = array.length;
            if (length != 1) {
                return array;
            }
        } while (length == 0);
        array[0] = (char)(array[0] ^ 0x10);
        return array;
    }

    // Reverses the XOR masking with a five-value rotating key.
    private static String unmask(char[] array) {
        int index = 0;
        int length = array.length;
        int checkDone;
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
                checkDone = 1;
            }
        }
        return new String(array).intern();
    }
}
