/*
 * Inclusive range of ints with a label for each end, tied to a Chapter. Instances come only
 * through the package-visible constructor that takes a ConstructorMarker and forwards to the
 * private one. The private constructor rejects a range whose maximum is below its minimum, using a
 * message built once by the static block.
 */
package vue.exam.driver.control.items;

public final class ValueRange
{

    private static final String message;
    private final int min;
    private final int max;
    private final String minLabel;
    private final String maxLabel;
    /**
     * Package-visible, and assigned before the bounds check runs.
     */
    final Chapter chapter;

    private ValueRange( final Chapter chapter, final int min, final int max, final String minLabel,
            final String maxLabel)
    {
        this.chapter = chapter;
        // Equal bounds pass, so min 4 and max 4 make a one-value range; min 5 and max 4 throw
        // IllegalArgumentException.
        if (max < min)
        {
            throw new IllegalArgumentException(ValueRange.message);
        }
        this.min = min;
        this.max = max;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
    }

    public boolean contains( final int n)
    {
        // Both ends count: for the range 1 to 5, contains(1) and contains(5) are true, while 0 and
        // 6 are false.
        return n >= this.min && n <= this.max;
    }

    public int getMax()
    {
        return this.max;
    }

    public int getMin()
    {
        return this.min;
    }

    public String getMinLabel()
    {
        return this.minLabel;
    }

    public String getMaxLabel()
    {
        return this.maxLabel;
    }

    ValueRange(final Chapter chapter, final int n, final int n2, final String s, final String s2, final ConstructorMarker constructorMarker)
    {
        // The marker argument serves only to pick this overload and is not passed on.
        this(chapter, n, n2, s, s2);
    }

    // Decodes the error message.
    static
    {
        // A single string, processed one character per round before the completion check.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int state;
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        String decoded;
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int at = pos;
                while (true) {
                    char c = work[at];
                    int key;
                    // Each character is XORed with one of five key values selected by its position
                    // modulo 5.
                    switch (pos % 5) {
                        case 0:
                            key = 33;
                            break;
                        case 1:
                            key = 14;
                            break;
                        case 2:
                            key = 31;
                            break;
                        case 3:
                            key = 56;
                            break;
                        default:
                            key = 44;
                            break;
                    }
                    work[at] = (char) (c ^ key);
                    pos++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    work = buffer;
                    at = limit;
                }
                state = 1;
                continue;
            }
            // Once every character is processed, the buffer becomes the interned message.
            if ((limit = limit) <= pos) {
                decoded = new String(buffer).intern();
                break;
            }
            state = 0;
        }
        message = decoded;
    }

}
