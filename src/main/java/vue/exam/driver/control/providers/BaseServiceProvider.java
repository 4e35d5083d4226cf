/*
 * Base class for control providers with a two-phase lifecycle. configure stores a non-null
 * ProviderContext while the provider is not started, and start marks it started and then runs the
 * subclass's onStart hook at most once. getContext works only after start, and subclasses guard
 * their own operations with ensureStarted and ensureNotStarted. The constructor checks that the
 * given class is ControlProvider or a subtype of it, and error messages come from six strings
 * built by the static initializer.
 */
package vue.exam.driver.control.providers;

public abstract class BaseServiceProvider implements ControlProvider {
    /**
     * Class reported by getProviderClass; the constructor guarantees it is ControlProvider or a
     * subtype of it.
     */
    private final Class providerClass;
    private ProviderContext config;
    /**
     * Set to true once in start and never reset, so the provider cannot be reconfigured after
     * starting.
     */
    private boolean started;
    public static int counter;
    /**
     * Messages by use: 0 wrong class type, 1 null class, 2 null context, 3 not yet started, 4
     * already started, 5 start without a context.
     */
    private static final String[] strings;

    protected BaseServiceProvider(Class providerClass) {
        // A null class is rejected with strings[1]. A class not assignable to ControlProvider is
        // rejected with strings[0] followed by its name; passing String.class, for example,
        // appends java.lang.String.
        if (providerClass == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        if (!ControlProvider.class.isAssignableFrom(providerClass)) {
            throw new IllegalArgumentException(strings[0] + providerClass.getName());
        }
        this.providerClass = providerClass;
    }

    protected final void ensureStarted() {
        if (!this.started) {
            throw new IllegalStateException(strings[3]);
        }
    }

    protected final void ensureNotStarted() {
        if (this.started) {
            throw new IllegalStateException(strings[4]);
        }
    }

    @Override // vue.exam.driver.control.providers.ControlProvider
    public final ControlProvider configure(ProviderContext config) {
        if (config == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        ensureNotStarted();
        this.config = config;
        return this;
    }

    @Override // vue.exam.driver.control.providers.ControlProvider
    public final ProviderContext getContext() {
        ensureStarted();
        return this.config;
    }

    protected abstract void onStart();

    @Override // vue.exam.driver.control.providers.ControlProvider
    public final void start() {
        // A second start is a no-op, so onStart runs at most once. Without a context it throws
        // before any state changes, so start can be retried after configure.
        if (!this.started) {
            if (this.config == null) {
                throw new IllegalStateException(strings[5]);
            }
            // started is set before onStart runs, so onStart may call getContext and
            // ensureStarted; if onStart throws, the provider still counts as started.
            this.started = true;
            onStart();
        }
    }

    @Override // vue.exam.driver.control.providers.ControlProvider
    public boolean isStarted() {
        return this.started;
    }

    @Override // vue.exam.driver.control.providers.ControlProvider
    public Class getProviderClass() {
        return this.providerClass;
    }

    static {
        // Six-pass transform: each pass fills the next slot from 0 to 5, and state 4 publishes the
        // array after slot 5 is filled.
        String[] decoded = new String[6];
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
                                key = 86;
                                break;
                            case 1:
                                key = 51;
                                break;
                            case 2:
                                key = 126;
                                break;
                            case 3:
                                key = 64;
                                break;
                            default:
                                key = 28;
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
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextState = 2;
                            continue decoding;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextState = 3;
                            continue decoding;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextState = 4;
                            continue decoding;
                        case 4:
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
