/*
 * Random whose values come from a delegate Random that configure supplies exactly once. Until
 * configure runs, each overridden nextX method throws IllegalStateException; after that, those
 * methods forward to the delegate. setSeed is ignored before configuration and throws
 * UnsupportedOperationException afterwards. The three error messages come from the static
 * initializer.
 */
package vue.exam.driver.control.providers;

import java.util.Random;

public class AssessmentRandom extends Random {
    private static final long serialVersionUID = 7881342685610131692L;
    /**
     * Messages by use: 0 for generating before configure, 1 for a second configure call, 2 for
     * setSeed after configure.
     */
    private static final String[] strings;
    /**
     * Set to true only by configure and never cleared, so configuration is one-way.
     */
    private boolean configured;
    /**
     * Source of the values returned by the overridden methods; null until configure is called.
     */
    private Random delegate;

    @Override // java.util.Random
    public void nextBytes(byte[] bytes) {
        // Without this guard the call would reach a null delegate; the guard reports the misuse as
        // IllegalStateException with strings[0] instead.
        if (!this.configured) {
            throw new IllegalStateException(strings[0]);
        }
        this.delegate.nextBytes(bytes);
    }

    @Override // java.util.Random
    public int nextInt() {
        if (!this.configured) {
            throw new IllegalStateException(strings[0]);
        }
        return this.delegate.nextInt();
    }

    @Override // java.util.Random
    public int nextInt(int n) {
        if (!this.configured) {
            throw new IllegalStateException(strings[0]);
        }
        // Bound checking of n is left to the delegate; if the delegate is a plain
        // java.util.Random, a non-positive n throws IllegalArgumentException.
        return this.delegate.nextInt(n);
    }

    @Override // java.util.Random
    public long nextLong() {
        if (!this.configured) {
            throw new IllegalStateException(strings[0]);
        }
        return this.delegate.nextLong();
    }

    @Override // java.util.Random
    public boolean nextBoolean() {
        if (this.configured) {
            return this.delegate.nextBoolean();
        }
        throw new IllegalStateException(strings[0]);
    }

    @Override // java.util.Random
    public float nextFloat() {
        if (this.configured) {
            return this.delegate.nextFloat();
        }
        throw new IllegalStateException(strings[0]);
    }

    @Override // java.util.Random
    public double nextDouble() {
        if (this.configured) {
            return this.delegate.nextDouble();
        }
        throw new IllegalStateException(strings[0]);
    }

    @Override // java.util.Random
    public synchronized double nextGaussian() {
        // The Gaussian value comes from the delegate, so the Gaussian state this object inherits
        // is not used.
        if (this.configured) {
            return this.delegate.nextGaussian();
        }
        throw new IllegalStateException(strings[0]);
    }

    @Override // java.util.Random
    public synchronized void setSeed(long seed) {
        if (this.configured) {
            throw new UnsupportedOperationException(strings[2]);
        }
    }

    /**
     * Allowed only once: a second call throws with strings[1] and keeps the first delegate. A null
     * delegate is accepted, after which the forwarding methods throw NullPointerException.
     */
    public void configure(Random delegate) {
        if (this.configured) {
            throw new IllegalStateException(strings[1]);
        }
        this.delegate = delegate;
        this.configured = true;
    }

    static {
        // Three-pass transform: state -1 fills slot 0, state 0 fills slot 1, and state 1 fills
        // slot 2 and then publishes the array as strings.
        String[] decoded = new String[3];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decoding: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int checkEnd;
            if (length == 1) {
                checkEnd = 0;
            } else {
                checkEnd = 1;
            }
            while (true) {
                if (checkEnd == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 4;
                                break;
                            case 1:
                                key = 102;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 49;
                                break;
                            default:
                                key = 7;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    checkEnd = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextState = 1;
                            continue decoding;
                        case 1:
                            target[slot] = value;
                            strings = decoded;
                            break decoding;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decoding;
                    }
                }
                checkEnd = 0;
            }
        }
    }
}
