/*
 * Runs a delivery sequence as a journal of entries plus a SequenceCursor that marks the current
 * position. It starts either live through attachContext, where actions come from a
 * SequenceProvider and are appended as the cursor advances, or resumed through initSequence, where
 * a given journal is wrapped in BEGIN_SEQUENCE and END_SEQUENCE entries and only walked. moveNext,
 * movePrevious and jumpTo replace the cursor and resolve it, which sets currentEntry and reloads
 * the current item; most queries then read currentEntry or its context. Only one start method may
 * run, and most methods throw until one has.
 */
package vue.exam.driver.control.sequencing;

import com.vue.exam.delivery.log.records.review.ReviewStartRecord;
import com.vue.util.Validator;

import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ItemRestorer;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingProvider;

public final class SequencerImpl implements Sequencer {
    
    /**
     * Same values the cursor uses for "no recorded position".
     */
    private static final int UNSET_INDEX = -1;
    private static final int END_INDEX = -2;

    // Encoded message texts, decoded once when the class is loaded
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    /**
     * Journal shared with every SequenceCursor of this sequencer; cursors read it and append to
     * it.
     */
    final EntryQuery entryList = new JournalEntryStore();
    private final ItemRestorer itemFactory;
    private final ContentMask eligibility;
    private final DeliveryRecorder recorder;
    final PersistenceStore store;
    private final boolean autoAdvance;
    /**
     * View over the same entryList, so entries appended later are visible through it; getJournal
     * hands it out and jumpTo reads it.
     */
    private final EntryQuery navigator;
    final EntryFactory entryFactory;
    /**
     * Written by SequenceCursor.buildEntry; null until the first step resolves.
     */
    JournalEntry currentEntry;
    ProviderContext context;
    SequenceProvider provider;
    private boolean started;
    /**
     * Whether the current item's responses have already been submitted for eligibility; reset
     * whenever the item is replaced.
     */
    private boolean itemLoaded;
    private Item currentItem;
    /**
     * True after initSequence; switches context, review request and input handling to the stored
     * journal.
     */
    private boolean resumed;
    private ReviewRequest journal;
    /**
     * Input permission from the section control (live) or the review journal (resumed), combined
     * with the caller's wish in setItemInputEnabled.
     */
    private boolean inputAllowed;
    SequenceCursor cursor;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }

    public SequencerImpl(ContentMask eligibility, Integer page, EntryFactory entryFactory, ItemRestorer itemRestorer, PersistenceStore store, boolean autoAdvance, DeliveryRecorder recorder) {
        // Built over entryList before any check, so the navigator and the cursors see one journal.
        navigator = new EntryNavigator(entryList);
        Validator.notNull(STRINGS[12], store);
        Validator.notNull(STRINGS[10], eligibility);
        Validator.notNull(STRINGS[8], page);
        Validator.notNull(STRINGS[9], entryFactory);
        Validator.notNull(STRINGS[11], itemRestorer);
        this.eligibility = eligibility;
        this.store = store;
        this.itemFactory = itemRestorer;
        this.entryFactory = entryFactory;
        this.autoAdvance = autoAdvance;
        this.recorder = recorder;
        
        started = false;
        currentEntry = null;
        itemLoaded = false;
        currentItem = null;
        resumed = false;
        inputAllowed = false;
        cursor = null;
        context = null;
        provider = null;
    }

    @Override
    public void attachContext(ProviderContext context, SequenceProvider provider) {
        
        if(context == null) {
            
            throw new IllegalArgumentException(STRINGS[13]);
        }
        if(provider == null) {
            
            throw new IllegalArgumentException(STRINGS[14]);
        }
        if(this.started) {
            
            throw new IllegalStateException(STRINGS[2]);
        }
        this.context = context;
        this.provider = provider;
        
        resumed = false;
        this.journal = null;
        // Starting at the beginning makes the first moveNext yield BEGIN_SEQUENCE.
        cursor = SequenceCursor.atBeginning(this);
        inputAllowed = !context.getProvider(SectionControl.class).isInputDisabled();
        
        started = true;
    }

    @Override
    public void initSequence(ReviewRequest journal, JournalEntry[] journalEntries) {
        
        if(journal == null) {
            
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if(journalEntries == null) {
            
            throw new IllegalArgumentException(STRINGS[1]);
        }
        if(this.started) {
            
            throw new IllegalStateException(STRINGS[2]);
        }
        resumed = true;
        this.journal = journal;
        this.context = journal.getTarget();
        // A resumed sequence walks only recorded entries; stepping past END_SEQUENCE throws before
        // the provider is reached.
        provider = null;
        // Wraps the given entries, so three entries give a journal of five, with BEGIN_SEQUENCE at
        // index 0 and END_SEQUENCE at index 4.
        entryList.addEntry(new ActionJournalEntry(context, SequencerAction.BEGIN_SEQUENCE));
        for(JournalEntry entry : journalEntries) {
            
            entryList.addEntry(entry);
        }
        entryList.addEntry(new ActionJournalEntry(context, SequencerAction.END_SEQUENCE));
        cursor = SequenceCursor.atEnd(this);
        // Input is allowed only when the review journal reports itself as not enabled.
        inputAllowed = !journal.isEnabled();
                
        started = true;
        recorder.record(new ReviewStartRecord());        
    }
    
    @Override
    public ActionRequest moveNext() {
        
        this.checkStarted();
        // The step is computed first and leaves cursor unchanged until the final assignment.
        SequenceCursor newCursor = SequenceCursor.stepForward(cursor);
        ActionRequest action;
        if(!newCursor.hasIndex()) {
            
            // with auto advance, skippable actions are recorded and passed over
            SequenceCursor skipCursor = newCursor;
            action = skipCursor.requireEntry();
            // Only for positions past the journal: with auto advance, each skippable action is
            // built and appended, then the next action is peeked. A skippable action followed by
            // an item records the skippable action and lands on the item.
            while(action.isSkippable() && autoAdvance) {
                
                skipCursor.buildEntry();
                skipCursor = SequenceCursor.stepForward(skipCursor);
                action = skipCursor.requireEntry();
            }
            newCursor = skipCursor;
        }
        cursor = newCursor;
        // resolve sets currentEntry and loads the item; refreshInputFlag runs afterwards because
        // it reads the new current context.
        action = cursor.resolve();   
        this.refreshInputFlag();
        return action;
    }

    private void checkStarted() {
        
        if(!this.started) {
            
            throw new IllegalStateException(STRINGS[4]);
        }
    }
    
    @Override
    public boolean expectsNextAssessment() {
        
        if(this.currentEntry == null) {
            
            throw new IllegalStateException(STRINGS[3]);
        }
        this.checkStarted();
        
        return (boolean)currentEntry.getContext().getContentNode().getAttribute(AttributeKey.EXPECT_NEXT_ASSESSMENT);
    }
    
    @Override
    public JournalEntry getCurrentEntry() {
        
        if(this.currentEntry == null) {
            
            throw new IllegalStateException(STRINGS[3]);
        }
        this.checkStarted();
        return this.currentEntry;
    }
    
    @Override
    public synchronized Item getCurrentItem() {

        this.checkStarted();
        // Runs once per loaded item: the item's responses pass through its ContentFilter and the
        // eligibility map is submitted. itemLoaded stops repeats until loadCurrentItem swaps the
        // item, and synchronized shares the lock with loadCurrentItem.
        if(this.currentItem != null && !itemLoaded) {
            
            final ContentFilter filter = currentItem.getProviderContext().getProvider(ContentFilter.class);
            final Item item = this.currentItem;
            filter.setResponses(item.getResponseModels());
            this.submitResponses(filter.getEligibilityMap());
            
            itemLoaded = true;
        }
        return this.currentItem;
    }

    @Override
    public ProviderContext getCurrentContext() {
        
        this.checkStarted();
        if(this.currentEntry == null) {
            
            throw new IllegalStateException(STRINGS[16]);
        } else {
            
            return this.currentEntry.getContext();
        }
    }

    @Override
    public ProviderContext getContext() {
        
        this.checkStarted();
        // Resumed sequences answer with the review target context whatever the current entry is.
        if(this.resumed) {
            
            return this.context;
        } else {
            
            if(this.currentEntry == null) {
            
                throw new IllegalStateException(STRINGS[16]);
            } else {

                return this.currentEntry.getContext();
            }
        }
    }

    @Override
    public ItemJournalStatus getSelection() {

        this.checkStarted();
        // Only live sequences with an item loaded. getCurrentItem may submit responses as a side
        // effect, and loadCurrentItem keeps an item only for SHOW_ITEM entries, which are
        // ItemJournalEntry instances.
        if(this.getReviewRequest() == null && this.getCurrentItem() != null) {
            
            final SelectionProvider selectionProvider = getContext().getProvider(SelectionProvider.class);
            return selectionProvider.select(((ItemJournalEntry)currentEntry).getItemReference());
        } else {
            
            return null;
        }
    }

    @Override
    public EntryQuery getJournal() {
        this.checkStarted();
        return this.navigator;
    }
    
    @Override
    public ReviewEvent getReviewEntry() {
        
        // Searches forward from the current entry, which counts too, for the first entry that
        // begins a review; returns null if none follows.
        final JournalEntry[] entries = entryList.getEntries();
        final int index = entryList.indexOfEntry(currentEntry);
        for(int i = index; i < entries.length; i ++) {
            
            JournalEntry entry = entries[i];
            SequencerAction type = entry.getAction();
            if(type == SequencerAction.BEGIN_TIMED_REVIEW || type == SequencerAction.BEGIN_UNTIMED_REVIEW) {
                
                return (ReviewEvent)entry;
            }
        }
        return null;
    }

    @Override
    public DeliveryRecorder getDeliveryRecorder() {
        return recorder;
    }

    @Override
    public ReviewRequest getReviewRequest() {
        
        this.checkStarted();
        // Resumed: the journal given to initSequence. Live: the request carried by the current
        // entry, but only while that entry begins a review.
        if(this.resumed) {
            
            return this.journal;
        } else {
            
            if(this.currentEntry != null && (currentEntry.getAction() == SequencerAction.BEGIN_TIMED_REVIEW || currentEntry.getAction() == SequencerAction.BEGIN_UNTIMED_REVIEW)) {
                
                return ((ReviewEvent)currentEntry).getRequest();
            } else {
                
                return null;
            }
        }
    }

    @Override
    public IncrementalTextBuffer getTextBuffer() {
        // Climbs the parent contexts until a section control supplies a scratch pad; returns null
        // if the root is passed without one.
        ProviderContext context = getCurrentContext();
        IncrementalTextBuffer directive = context.getProvider(SectionControl.class).getScratchPad();
        while(directive == null) {
            
            context = context.getParent();
            if(context == null) break;
            directive = context.getProvider(SectionControl.class).getScratchPad();
        }
        return directive;
    }

    @Override
    public TimingProvider getTimingProvider() {
        this.checkStarted();
        return getContext().getProvider(TimingProvider.class);
    }
    
    @Override
    public boolean hasCurrentEntry() {
        
        this.checkStarted();
        return this.currentEntry != null;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isSectionComplete() {
        this.checkStarted();
        return getContext().getProvider(SectionControl.class).isEndAssessment();
    }

    @Override
    public boolean isSectionLocked() {
        this.checkStarted();
        return !getContext().getProvider(SectionControl.class).isPreviousNavigationAvailable();
    }

    @Override
    public boolean isResumed() {
        
        return resumed;
    }
    
    @Override
    public void jumpTo(int index) {
        
        JournalEntry entry = this.navigator.getEntry(index);
        ActionRequest request = new ActionRequest(entry.getContext(), entry.getAction());
        // With an index set, resolve reuses the recorded entry and appends nothing.
        cursor = new SequenceCursor(request, index, false, this);
        cursor.resolve();
    }
    
    @Override
    public ActionRequest peekNext() {

        this.checkStarted();
        // Looks ahead without changing the cursor, the journal or the provider's position; past
        // END_SEQUENCE it throws NoSuchElementException.
        return SequenceCursor.stepForward(cursor).requireEntry();
    }

    @Override
    public Navigation getNavigation() {

        // The lambda evaluates peekNext on each call, so it follows the cursor at call time.
        return () -> peekNext().getContext();
    }

    @Override
    public ActionRequest peekPrevious() {

        this.checkStarted();
        return SequenceCursor.stepBack(cursor).requireEntry();
    }
    
    @Override
    public void finishItem() {
        
        if(this.currentItem != null) {
            
            Item theItem = this.currentItem;
            theItem.disposeSafely();
        }
    }
    
    @Override
    public ActionRequest movePrevious() {
        
        this.checkStarted();
        if(cursor.hasIndex() && cursor.getIndex() == UNSET_INDEX) {
            
            throw new NoSuchElementException(STRINGS[15]);
        }
        
        // stepBack throws at index 0 or a sentinel; resolve replaces the cursor field through
        // buildEntry.
        return SequenceCursor.stepBack(cursor).resolve();
    }

    @Override
    public void setItemInputEnabled(boolean enabled) {
        
        if(this.currentItem != null) {
            
            Item theItem = this.currentItem;
            // The item stays locked unless both the caller and inputAllowed permit input; enabled
            // true with inputAllowed false still locks it.
            theItem.setLocked(!(enabled && this.inputAllowed));
        }
    }
    
    final synchronized void loadCurrentItem() {
        
        // The previous item is disposed before a new one is restored, so at most one item is held;
        // non-item entries leave currentItem null. Expects currentEntry to be set, which
        // buildEntry does before resolve calls this.
        if(this.currentItem != null) {
            
            Item theItem = this.currentItem;
            theItem.disposeSafely();
            currentItem = null;
            itemLoaded = false;
        }
        
        if(currentEntry.getAction() == SequencerAction.SHOW_ITEM) {

            try {

                currentItem = this.itemFactory.restore((ItemJournalEntry)currentEntry);
                itemLoaded = false;
            } catch (Exception x) {

                throw new IllegalStateException(STRINGS[7], x);
            }
        }
    }

    private void refreshInputFlag() {
        
        // Resumed sequences keep the value set from the journal in initSequence.
        if(!this.resumed) {
            
            inputAllowed = !getCurrentContext().getProvider(SectionControl.class).isInputDisabled();
        }
    }
    
    private void submitResponses(Map<String, String> responses) {
        
        try {
            
            eligibility.submitResponses(responses);
        } catch (Exception x) {
            
            throw new RuntimeException(STRINGS[6], x);
        }
    }

    /**
     * Joins the non-empty response texts with a fixed separator: "A", null, "" and "B" give "A",
     * the separator, then "B". Returns null for a null array or when no text remains.
     */
    public static String joinResponseText(ResponseModel[] responses) {

        final StringBuilder finalText = new StringBuilder();
        if(responses != null) {
            
            for(ResponseModel response : responses) {
                
                String rText = response.getResponse();
                if(rText != null && !rText.isEmpty()) {
                    
                    if(finalText.length() > 0) {
                        
                        finalText.append(STRINGS[5]);
                    }
                    finalText.append(rText);
                }
            }
        }
        
        return finalText.length() == 0 ? null : finalText.toString();
    }
    
    @Override
    public String getCurrentLabel() {
        
        // A label exists only for a review journal with a review type; an empty label is reported
        // as null.
        if(this.journal != null && this.journal.getReviewType() != null) {
            
            String label = journal.getReviewType().getLabel();
            return label.isEmpty() ? null : label;
        }
        return null;
    }
}
