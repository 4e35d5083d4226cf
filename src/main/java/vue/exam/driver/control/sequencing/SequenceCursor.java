/*
 * Tracks one position in the owning sequencer's journal, either a recorded entry by index or a
 * spot past the recorded entries where the next action comes from the owner's provider.
 * stepForward and stepBack build new cursors from an existing one and leave it unchanged.
 * buildEntry then points the owner's currentEntry and cursor at the result, appending a new
 * journal entry when the cursor follows the live sequence. resolve pairs that with the owner's
 * item loading. The cursor reads and writes the owner's package-visible fields, so the owner's
 * context, provider and journal must be set up first.
 */
package vue.exam.driver.control.sequencing;

import java.util.NoSuchElementException;

final class SequenceCursor {

    // Encoded message texts, decoded once when the class is loaded
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    private final SequencerImpl owner;
    /**
     * Action this cursor stands for; stays null until a constructor or a step sets it, and
     * requireEntry rejects that state.
     */
    private ActionRequest entry;
    // -1 before any recorded entry, -2 past the recorded entries
    private int index; 
    /**
     * True when buildEntry must take the action from the provider and append it, false when the
     * entry already exists in the journal.
     */
    private boolean followsSequence;
    /**
     * Set only by atBeginning, so that the first forward step yields BEGIN_SEQUENCE instead of
     * asking the provider.
     */
    private boolean atStart;

    /**
     * Each character is XORed with one of five key values picked by its position modulo 5, and the
     * result is interned; running it twice gives back the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
    
    private SequenceCursor(SequencerImpl owner) {
        followsSequence = true;
        index = -1;
        this.owner = owner;
        entry = null;
        atStart = false;
    }
    /**
     * followsSequence and atStart are reset here rather than copied; each step method sets them
     * for the new cursor itself.
     */
    private SequenceCursor(SequenceCursor copyFrom) {
        followsSequence = true;
        this.entry = copyFrom.entry;
        this.index = copyFrom.index;
        this.owner = copyFrom.owner;
        atStart = false;
    }
    SequenceCursor(ActionRequest entry, int index, boolean atStart, SequencerImpl owner) {
        
        followsSequence = true;
        this.entry = entry;
        this.index = index;
        this.atStart = atStart;
        this.owner = owner;
    }
    
    void buildEntry() {
        
        // A recorded position needs nothing built: the stored entry becomes current and the
        // journal is left unchanged.
        if(this.hasIndex()) {

            owner.currentEntry = owner.entryList.getEntry(index);
            this.owner.cursor = this;
        } else {    

            if(followsSequence) {

                if(entry == null || entry.getAction() != SequencerAction.BEGIN_SEQUENCE) {

                    // The request stored by stepForward came from peekAction, so it is replaced by
                    // the action actually taken from the provider; a BEGIN_SEQUENCE request made
                    // at the start is kept because the provider never produced it.
                    entry = owner.provider.nextAction();
                }
                buildBlock: {
                    if(entry.getAction() == SequencerAction.SHOW_ITEM) {
                        ItemDefinition item = owner.provider.getCurrentState();
                        // An item may be shown only once per journal, so an item already recorded
                        // as SHOW_ITEM throws instead of being appended again.
                        for(JournalEntry entr : owner.entryList.getEntries()) {

                            if(entr.getAction() == SequencerAction.SHOW_ITEM && item.equals(((ItemJournalEntry)entr).getItemReference())) {

                                throw new IllegalStateException(STRINGS[5] + item.getId());
                            }
                        }
                        try {
                            owner.currentEntry = owner.entryFactory.createEntry(entry, item); 
                        } catch (Exception x) {

                            throw new IllegalStateException(STRINGS[4], x);
                        }
                        break buildBlock;
                    }
                    if(entry.getAction() == SequencerAction.BEGIN_UNTIMED_REVIEW 
                            || entry.getAction() == SequencerAction.BEGIN_TIMED_REVIEW) {

                        owner.currentEntry = new ReviewEvent(owner.provider.getDeliveryState(), entry.getContext(), entry.getAction(), owner.store.getClock().getTime());
                        break buildBlock;
                    }
                    owner.currentEntry = new ActionJournalEntry(entry.getContext(), entry.getAction());
                }
                owner.entryList.addEntry(owner.currentEntry);
                // Gives the cursor the position of the entry just appended; with three entries
                // after the append, index becomes 2, so the next stepForward goes to the provider
                // again.
                index = owner.entryList.getEntries().length - 1;
            } else {

                // Makes the last recorded entry current without appending anything.
                final JournalEntry lastEntry = owner.entryList.getEntries()[owner.entryList.getEntries().length - 1];
                owner.currentEntry = lastEntry;
            }
            this.owner.cursor = this;
        }
    }
    /**
     * The order matters: the owner's loadCurrentItem reads currentEntry, which buildEntry has just
     * set.
     */
    ActionRequest resolve() {
        
        buildEntry();
        owner.loadCurrentItem();
        return entry;
    }
    ActionRequest requireEntry() {
        
        if(entry == null) {
            
            throw new IllegalStateException(STRINGS[1]);
        } else {

            return entry;
        }
    }
    int getIndex() {
        
        if(this.hasIndex()) {
            
            return index;
        } else {
            
            throw new IllegalStateException(STRINGS[0]);
        }
    } 
    boolean hasIndex() {
        // Both sentinels mean "no recorded position"; any other value is a journal index.
        return index != -1 && index != -2;
    }
    boolean isAtStart() {
        return this.atStart;
    }
    /**
     * Builds a new cursor one step ahead. If a recorded entry follows, it moves there; for
     * example, with five entries and index 2 it moves to index 3. From index 4 it goes past the
     * journal with index -2, and the action is peeked rather than taken.
     */
    static SequenceCursor stepForward(SequenceCursor pFrom) {
        
        if(pFrom == null) {
            
            throw new IllegalArgumentException(STRINGS[3]);
        }
        SequenceCursor newCursor = new SequenceCursor(pFrom);
        final JournalEntry[] known = pFrom.owner.entryList.getEntries();
        if(pFrom.index < known.length - 1) {
            
            newCursor.followsSequence = false;
            newCursor.index = pFrom.index + 1;
            final JournalEntry knownEntry = newCursor.owner.entryList.getEntry(newCursor.index);
            newCursor.entry = new ActionRequest(knownEntry.getContext(), knownEntry.getAction());
        } else {
            
            newCursor.followsSequence = true;
            newCursor.index = -2;
            // Only the atBeginning cursor gets here, and its first step produces BEGIN_SEQUENCE
            // with the owner's context.
            if(pFrom.isAtStart()) {
                
                newCursor.entry = new ActionRequest(newCursor.owner.context, SequencerAction.BEGIN_SEQUENCE);
                newCursor.atStart = false;
            } else if(pFrom.entry != null && pFrom.entry.getAction() == SequencerAction.END_SEQUENCE) {
                
                // A sequence that has reached END_SEQUENCE has no next action.
                throw new NoSuchElementException(STRINGS[2]);
            } else {

                // peekAction leaves the provider's position unchanged, so looking ahead consumes
                // nothing until buildEntry calls nextAction.
                newCursor.entry = newCursor.owner.provider.peekAction();
            }
        }
        return newCursor;
    }
    /**
     * Steps back only over recorded entries. Index 0, as well as either sentinel, has no
     * predecessor and throws; index 3 moves to 2, and the request is rebuilt from the entry stored
     * there.
     */
    static SequenceCursor stepBack(SequenceCursor pFrom) {
        if(pFrom == null) {
            
            throw new IllegalArgumentException(STRINGS[3]);
        }
        SequenceCursor newCursor = new SequenceCursor(pFrom);
        newCursor.followsSequence = false;
        if(pFrom.index <= 0) {
            
            throw new NoSuchElementException(STRINGS[6]);
        }
        newCursor.index = pFrom.index - 1;
        final JournalEntry knownEntry = pFrom.owner.entryList.getEntry(newCursor.index);
        newCursor.entry = new ActionRequest(knownEntry.getContext(), knownEntry.getAction());
        return newCursor;
    }
    /**
     * With index -1 and atStart set, the first forward step on an empty journal yields
     * BEGIN_SEQUENCE.
     */
    static SequenceCursor atBeginning(SequencerImpl owner) {
        
        final SequenceCursor cursor = new SequenceCursor(owner);
        cursor.atStart = true;
        return cursor;
    }
    /**
     * Index -1 without atStart: over a preloaded journal the first forward step lands on index 0.
     */
    static SequenceCursor atEnd(SequencerImpl owner) {
        
        final SequenceCursor cursor = new SequenceCursor(owner);
        cursor.index = -1;
        return cursor;
    }
}
