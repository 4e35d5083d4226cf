/*
 * Tests one journal entry for a drop-down item with options A and B, held in a JournalEntryStore
 * and counted per section, as it moves from unseen to incomplete to complete when it is seen and
 * answered. Each test checks the entry's own status together with the store's tallies for the
 * section. The @Before method builds a fresh section, response, entry and store registration for
 * every test, so the counts start from a single unseen entry. Further tests check that seen and
 * answered cannot be cleared, and how marks and comments are counted.
 */
package vue.exam.driver.control.sequencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.DropDownItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseModelFactory;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry.CompleteStatus;

/**
 * The journal's view of an item ({@link ItemJournalEntryImpl}, counted by
 * {@link JournalEntryStore}): unseen, seen but unanswered, answered.
 */
public class ItemJournalEntryTest
{
    /**
     * The section context that the entries' action request and item definition point to, and that
     * the store's counts are asked about.
     */
    private ProviderContext section;
    private DropDownItem response;
    /**
     * Built over response, so a candidate response set on the model alone changes this entry's
     * status.
     */
    private ItemJournalEntryImpl entry;
    private final JournalEntryStore journal = new JournalEntryStore();

    @Before
    public void journalAnItem()
    {
        section = new ProviderContext(new ContentNode(NodeType.SECTION, "section"));
        // The provider is a proxy from SequencerNavigationTest.fake that answers false, 0 or null
        // to every call.
        section.addProvider(SequencerNavigationTest.fake(SelectionProvider.class));
        response = dropDown("A", "B");
        entry = entry("item1", response);
        // This is the store's only entry, which is why every count in these tests is either 1 or
        // 0.
        journal.addEntry(entry);
    }

    @Test
    public void anUnansweredItemIsIncompleteOnceSeen()
    {
        // A new entry is UNSEEN and is tallied as unseen in its section.
        assertEquals(CompleteStatus.UNSEEN, entry.getCompleteStatus());
        assertEquals(1, journal.countUnseenEntries(section));

        entry.setSeen(true);
        assertEquals(CompleteStatus.INCOMPLETE, entry.getCompleteStatus());
        // Its only response has no answer yet, so isAllSkipped reports true.
        assertTrue(entry.isAllSkipped());
        assertEquals(1, journal.countIncompleteEntries(section));
        assertEquals(0, journal.countCompleteEntries(section));
    }

    @Test
    public void anAnsweredItemIsComplete()
    {
        entry.setSeen(true);
        // The answer goes to the response model and not to the entry, and that alone is enough to
        // make the entry COMPLETE.
        response.setCandidateResponse("B");

        assertEquals(CompleteStatus.COMPLETE, entry.getCompleteStatus());
        assertFalse(entry.isAllSkipped());
        assertEquals(1, journal.countCompleteEntries(section));
        assertEquals(0, journal.countBlankEntries(section));
        // The entry was named "item1" but is found by "ITEM1", so findItem matches item ids
        // without regard to case.
        assertEquals(entry, journal.findItem("ITEM1"));
    }

    @Test
    public void anItemWithoutResponsesIsOnlySeen()
    {
        // Built with no response models, so being seen gives SEEN rather than INCOMPLETE, and
        // there is nothing to skip.
        ItemJournalEntryImpl tutorial = entry("tutorial");
        tutorial.setSeen(true);

        assertEquals(CompleteStatus.SEEN, tutorial.getCompleteStatus());
        assertFalse(tutorial.isAllSkipped());
    }

    @Test
    public void anItemWithoutObjectiveReferencesHasNoObjectives()
    {
        // An item node without objective references yields an empty objective collection.
        assertTrue(LazyItemJournalEntry.buildObjectives(new ContentNode(NodeType.ITEM, "item1")).isEmpty());
    }

    @Test
    public void seenAndAnsweredCannotBeTakenBack()
    {
        entry.setSeen(true);
        entry.setAnswered(true);
        // Clearing the seen flag throws IllegalStateException.
        try {
            entry.setSeen(false);
            fail("cleared the seen flag");
        } catch (IllegalStateException expected) {
            // an item stays seen
        }
        // Clearing the answered flag throws IllegalArgumentException, a different exception type
        // from the seen flag's.
        try {
            entry.setAnswered(false);
            fail("cleared the answered flag");
        } catch (IllegalArgumentException expected) {
            // an item stays answered
        }
    }

    @Test
    public void marksAndCommentsAreCountedForReview()
    {
        entry.setMarkedForReview(true);
        entry.setComment("check the units");

        assertEquals(1, journal.countFlaggedEntries(section));
        assertTrue(entry.hasComment());
        // A mark and a comment are not answers, so the entry is still counted as blank.
        assertEquals(1, journal.countBlankEntries(section));
    }

    private ItemJournalEntryImpl entry(String name, ResponseModel... models)
    {
        // Only the name and the response models vary between calls, and the name serves as both
        // the item id and the item definition's content key. The completeness strategy is
        // ALL_RESPONSES.
        return new ItemJournalEntryImpl(name, null, null, "", "", models, null,
                new ActionRequest(section, SequencerAction.SHOW_ITEM),
                new ItemDefinition(new ContentKey(name), section, true), 0L, false, true, Boolean.FALSE, true, null,
                ItemCompletenessStrategy.ALL_RESPONSES, null);
    }

    private static DropDownItem dropDown(String... options)
    {
        // dropDown("A", "B") gives a RESPONSE node with two DROP_DOWN_OPTION children whose idents
        // are "A" and "B", so setCandidateResponse("B") refers to the second option.
        ContentNode node = new ContentNode(NodeType.DROP_DOWN_ITEM, "RESPONSE");
        ContentNode[] children = new ContentNode[options.length];
        for (int i = 0; i < options.length; i++) {
            children[i] = new ContentNode(NodeType.DROP_DOWN_OPTION, options[i]);
            children[i].setAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT, options[i]);
        }
        node.setAttribute(AttributeKey.RESPONSES, children);
        // The response model factory is a proxy whose every method returns null.
        return new DropDownItem(node, (ResponseModelFactory<?>) Proxy.newProxyInstance(
                ResponseModelFactory.class.getClassLoader(), new Class<?>[] { ResponseModelFactory.class },
                (proxy, method, args) -> null));
    }
}
