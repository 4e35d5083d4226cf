package vue.exam.driver.control.providers;

import java.util.Iterator;
import java.util.LinkedList;

import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

public final class CompositeSequenceProvider implements SequenceProvider {
    private final LinkedList<SequenceProvider> providers = new LinkedList<>();
    private final LinkedList<SequenceProvider> remainingProviders = new LinkedList<>();
    private final ProviderContext context;
    private SequenceProvider current;
    private boolean finished;
    private boolean exhausted;

    /**
     * Creates a new composite sequence provider with the specified context.
     *
     * @param context the provider context
     */
    public CompositeSequenceProvider(ProviderContext context) {
        this.context = context;
        this.finished = false;
        this.current = null;
        this.exhausted = false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method is delegated to the current active sequence provider.
     */
    @Override
    public ItemDefinition getCurrentState() {
        if (current == null) {
            throw new IllegalStateException(strings[4]);
        }
        return current.getCurrentState();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method is delegated to the current active sequence provider.
     */
    @Override
    public ReviewRequest getDeliveryState() {
        if (current == null) {
            throw new IllegalStateException(strings[3]);
        }
        return current.getDeliveryState();
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation checks the current provider first, then proceeds
     * with remaining providers if the current one is exhausted.
     *
     * @throws IllegalStateException if the provider has been completed
     * @see ActionRequest
     */
    @Override
    public ActionRequest peekAction() {
        if (finished) {
            throw new IllegalStateException(strings[0]);
        }

        ActionRequest subAction = null;
        if (current != null) {
            subAction = current.peekAction();
        }

        if (subAction == null || subAction.getAction() == SequencerAction.END_SEQUENCE) {
            Iterator<SequenceProvider> it = remainingProviders.iterator();
            while (it.hasNext()) {
                subAction = it.next().peekAction();
                if (subAction.getAction() != SequencerAction.END_SEQUENCE) {
                    break;
                }
            }
        }

        if (subAction == null) {
            subAction = new ActionRequest(context, SequencerAction.END_SEQUENCE);
            exhausted = true;
        }
        if (!exhausted) {
            exhausted = (subAction.getAction() == SequencerAction.END_SEQUENCE);
        }
        return subAction;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation advances to the next provider if the current one
     * is exhausted and continues processing through all providers.
     *
     * @throws IllegalStateException if the provider has been completed
     * @see ActionRequest
     */
    @Override
    public ActionRequest nextAction() {
        if (finished) {
            throw new IllegalStateException(strings[0]);
        }

        ActionRequest subAction;
        if (current == null) {
            subAction = new ActionRequest(context, SequencerAction.END_SEQUENCE);
        } else {
            subAction = current.nextAction();
        }

        if (subAction.getAction() == SequencerAction.END_SEQUENCE) {
            while (!remainingProviders.isEmpty()) {
                current = remainingProviders.removeFirst();
                subAction = current.nextAction();
                if (subAction.getAction() != SequencerAction.END_SEQUENCE) {
                    break;
                }
            }
        }

        finished = (subAction.getAction() == SequencerAction.END_SEQUENCE);
        exhausted = exhausted || finished;
        return subAction;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation passes the given target to every provider in order
     * and returns the target it was given.
     */
    @Override
    public ItemJournalStatus applyFilter(ItemJournalStatus filterTarget) {
        for (SequenceProvider provider : providers) {
            provider.applyFilter(filterTarget);
        }
        return filterTarget;
    }

    /**
     * Adds a sequence provider to this composite.
     * <p>
     * The provider will be executed after any previously added providers.
     *
     * @param provider the provider to add, must not be {@code null}
     * @throws IllegalArgumentException if provider is {@code null}
     * @throws IllegalStateException    if called after the composite has been
     *                                  exhausted
     */
    public void addProvider(SequenceProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException(strings[2]);
        } else if (exhausted) {
            throw new java.lang.IllegalStateException(strings[1]);
        }
        providers.addLast(provider);
        remainingProviders.addLast(provider);
    }

    private static final String[] strings;

    // Decodes the message strings with a repeating five-value XOR key.
    static {
        String[] encodedStrings = { "", "", "", "", "" };
        strings = new String[encodedStrings.length];
        for (int index = 0; index < encodedStrings.length; index++) {
            char[] chars = encodedStrings[index].toCharArray();

            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= switch (i % 5) {
                    case 0 -> 21;
                    case 1 -> 14;
                    case 2 -> 119;
                    case 3 -> 18;
                    default -> 52;
                };
            }

            strings[index] = new String(chars).intern();
        }
    }
}
