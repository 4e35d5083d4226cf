/*
 * Drives SequencerImpl over a section whose sequence provider, ItemList, shows item1 and then
 * item2. The tests check the actions returned by moveNext, movePrevious, peekNext and jumpTo, and
 * the journal those calls build. start builds a fresh context holding fake SectionControl and
 * SelectionProvider, an entry factory making ItemJournalEntryImpl, and an item restorer that
 * records each entry it is handed. It then attaches the context, and the tests assume this
 * attachment happens exactly once. fake, which ItemJournalEntryTest also uses, proxies any
 * interface with default answers.
 */
package vue.exam.driver.control.sequencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Before;
import org.junit.Test;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.ContentMaskSerializer;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;

/**
 * Walks a section of two items through {@link SequencerImpl}: forward to the
 * end and past it, back, and by jumping to a journaled step.
 */
public class SequencerNavigationTest
{
    /**
     * Every entry handed to the item restorer, so its size shows how many item steps were
     * restored; after a full walk it holds 2.
     */
    private final List<ItemJournalEntry> restored = new ArrayList<ItemJournalEntry>();
    private ProviderContext section;
    private SequencerImpl sequencer;

    @Before
    public void startSection()
    {
        // Starts without auto-advance, so the first moveNext returns BEGIN_SEQUENCE.
        start(false);
    }

    private void start(boolean autoAdvance)
    {
        section = new ProviderContext(new ContentNode(NodeType.SECTION, "section"));
        section.addProvider(fake(SectionControl.class));
        section.addProvider(fake(SelectionProvider.class));
        // Builds each journal entry from the action request and item definition, with the item's
        // id as the entry name.
        EntryFactory entries = (request, item) -> new ItemJournalEntryImpl(item.getId(), null, null, "", "",
                null, null, request, item, 0L, false, true, Boolean.FALSE, true, null,
                ItemCompletenessStrategy.ALL_RESPONSES, null);
        // The restorer records the entry and answers with a fake Item. The autoAdvance flag passed
        // here is what autoAdvancePassesOverTheStartOfTheSequence switches on.
        sequencer = new SequencerImpl(new ContentMask(new ContentMaskSerializer()), 0, entries, entry -> {
            restored.add(entry);
            return fake(Item.class);
        }, fake(PersistenceStore.class), autoAdvance, null);
        // Attaching the context starts the sequence, and a second call throws, as
        // cannotBeStartedTwice shows.
        sequencer.attachContext(section, new ItemList(section, "item1", "item2"));
    }

    @Test
    public void walksEveryItemAndStopsPastTheEnd()
    {
        // The full walk is BEGIN_SEQUENCE, SHOW_ITEM for item1, SHOW_ITEM for item2 and then
        // END_SEQUENCE, which produces the four journal entries counted below.
        assertEquals(SequencerAction.BEGIN_SEQUENCE, sequencer.moveNext().getAction());
        assertEquals(SequencerAction.SHOW_ITEM, sequencer.moveNext().getAction());
        assertEquals("item1", currentItem());
        // peekNext reports the coming action without moving, so item1 stays current until the next
        // moveNext.
        assertEquals(SequencerAction.SHOW_ITEM, sequencer.peekNext().getAction());
        sequencer.moveNext();
        assertEquals("item2", currentItem());
        // Once item2 is shown, ItemList's next equals 2, so its peekAction turns to END_SEQUENCE.
        assertEquals(SequencerAction.END_SEQUENCE, sequencer.moveNext().getAction());
        try {
            // The step after END_SEQUENCE throws NoSuchElementException.
            sequencer.moveNext();
            fail("moved past the end of the sequence");
        } catch (NoSuchElementException expected) {
            // the sequence has ended
        }
        // Four entries are the begin step, two item steps and the end step. Two of them are item
        // entries, and each item entry was restored once.
        assertEquals(4, sequencer.getJournal().getEntries().length);
        assertEquals(2, sequencer.getJournal().getItemEntries().length);
        assertEquals(2, restored.size());
    }

    @Test
    public void movesBackAndJumpsOverTheJournal()
    {
        // Four moves end on END_SEQUENCE, so movePrevious steps back onto item2's journal entry.
        for (int i = 0; i < 4; i++) {
            sequencer.moveNext();
        }
        assertEquals(SequencerAction.SHOW_ITEM, sequencer.movePrevious().getAction());
        assertEquals("item2", currentItem());
        sequencer.movePrevious();
        assertEquals("item1", currentItem());
        sequencer.moveNext();
        assertEquals("item2", currentItem());
        // Journal index 0 is BEGIN_SEQUENCE, so index 1 is item1.
        sequencer.jumpTo(1);
        assertEquals("item1", currentItem());
        // walking the journal again adds no step to it
        assertEquals(4, sequencer.getJournal().getEntries().length);
        // From item1 at index 1, one step back reaches BEGIN_SEQUENCE at index 0, and a further
        // step back throws.
        assertEquals(SequencerAction.BEGIN_SEQUENCE, sequencer.movePrevious().getAction());
        try {
            sequencer.movePrevious();
            fail("moved before the start of the sequence");
        } catch (NoSuchElementException expected) {
            // nothing before the first step
        }
    }

    @Test
    public void autoAdvancePassesOverTheStartOfTheSequence()
    {
        // Restarts with auto-advance. The first moveNext returns item1's SHOW_ITEM instead of
        // BEGIN_SEQUENCE, yet the journal already holds two entries after that one call.
        start(true);
        assertEquals(SequencerAction.SHOW_ITEM, sequencer.moveNext().getAction());
        assertEquals("item1", currentItem());
        assertEquals(2, sequencer.getJournal().getEntries().length);
        assertEquals(SequencerAction.SHOW_ITEM, sequencer.moveNext().getAction());
        assertEquals("item2", currentItem());
    }

    @Test
    public void reviewRequestsOfOneTargetAreOneKey()
    {
        // The two requests differ only in their text, and the set keeps just one of them, so that
        // text plays no part in equals or hashCode.
        assertEquals(1, new HashSet<ReviewRequest>(Arrays.asList(
                new ReviewRequest(section, ReviewType.PRESCORE, "review", false, 0),
                new ReviewRequest(section, ReviewType.PRESCORE, "review again", false, 0))).size());
    }

    @Test(expected = IllegalStateException.class)
    public void cannotBeStartedTwice()
    {
        // The section was already attached in @Before, so attaching it again throws
        // IllegalStateException.
        sequencer.attachContext(section, new ItemList(section));
    }

    private String currentItem()
    {
        // The cast only works while the current step is an item entry, and every call comes after
        // a SHOW_ITEM.
        return ((ItemJournalEntry) sequencer.getCurrentEntry()).getItemId();
    }

    /** A sequence provider showing the given items one after the other. */
    private static final class ItemList implements SequenceProvider
    {
        private final ProviderContext context;
        private final List<String> items;
        /**
         * The last item definition made by nextAction, which still names the last item once the
         * sequence has ended.
         */
        private ItemDefinition current;
        /**
         * Index of the next item to show, which also decides between SHOW_ITEM and END_SEQUENCE.
         */
        private int next;

        ItemList(ProviderContext context, String... items)
        {
            this.context = context;
            this.items = Arrays.asList(items);
        }

        @Override
        public ItemDefinition getCurrentState()
        {
            return current;
        }

        @Override
        public ReviewRequest getDeliveryState()
        {
            // Any call fails, so these walks pass only if the sequencer never asks this provider
            // for a review state.
            throw new IllegalStateException("no review");
        }

        @Override
        public ActionRequest peekAction()
        {
            // Returns a new request and changes no state, so peeking any number of times leaves
            // the sequence where it was.
            return new ActionRequest(context, next < items.size() ? SequencerAction.SHOW_ITEM : SequencerAction.END_SEQUENCE);
        }

        @Override
        public ActionRequest nextAction()
        {
            // The action is taken before advancing. With next at 1 of 2 it returns SHOW_ITEM and
            // makes item2 current; at 2 it returns END_SEQUENCE and leaves current alone.
            ActionRequest action = peekAction();
            if (next < items.size()) {
                current = new ItemDefinition(new ContentKey(items.get(next++)), context, true);
            }
            return action;
        }

        @Override
        public ItemJournalStatus applyFilter(ItemJournalStatus status)
        {
            // Passes every status through unchanged.
            return status;
        }
    }

    /** An implementation answering false, 0 or null to every call. */
    static <T> T fake(Class<T> type)
    {
        // equals and hashCode go by identity and toString gives the interface's simple name, so a
        // fake can be stored in hash collections and shows up readably.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    Class<?> result = method.getReturnType();
                    // A boolean result must be returned as a boxed value, so it gets
                    // Boolean.FALSE.
                    if (result == boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (result.isPrimitive() && result != void.class) {
                        // The boxed zero has to match long and double returns; any other primitive
                        // return gets an Integer zero.
                        return result == long.class ? (Object) 0L : result == double.class ? (Object) 0d : (Object) 0;
                    }
                    // Void methods and object results get null.
                    return null;
            }
        }));
    }
}
