package vue.exam.driver.control.sequencing;

/**
 * Creates the journal entry of an item shown by a sequencer.
 */
public interface EntryFactory
{
    /**
     * @param request the {@link SequencerAction#SHOW_ITEM} step
     * @param item the item to show
     * @return the journal entry of the item
     */
    ItemJournalEntry createEntry(ActionRequest request, ItemDefinition item);
}
