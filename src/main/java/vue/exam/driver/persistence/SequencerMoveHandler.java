package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Moves the {@link SequencerStack} as the transaction says and passes over the steps that show nothing;
 * returns the step reached (none after a jump), an item seen; an item left with Next is submitted. The timer of the step left stops, its time counted against the
 * limits of its contexts, and the timer of the step reached starts, at the store's clock.
 */
public class SequencerMoveHandler implements TransactionHandler<MoveSequencer>
{
   private final SequencerStack sequencer;
   private final PersistenceStore store;

   public SequencerMoveHandler(final SequencerStack sequencer, final PersistenceStore store)
   {
      Validator.notNull("sequencer", sequencer);
      Validator.notNull("store", store);
      this.sequencer = sequencer;
      this.store = store;
   }

   @Override
   public Object apply(final MoveSequencer move)
   {
      if (sequencer.hasCurrentEntry() && sequencer.getCurrentEntry().isRunning())
      {
         final JournalEntry left = sequencer.getCurrentEntry();
         sequencer.getTimingProvider().record(left.tick(store.getClock().getTime()));
         left.resume();
      }
      ActionRequest request = null;
      switch (move.getDirection())
      {
      case NEXT:
         // the item left forward is submitted: an adaptive ordering chooses the next item after it
         if (sequencer.hasCurrentEntry() && sequencer.getCurrentEntry() instanceof ItemJournalEntry)
         {
            ((ItemJournalEntry) sequencer.getCurrentEntry()).setSubmitted(true);
         }
         request = sequencer.moveNext();
         break;
      case PREVIOUS:
         request = sequencer.movePrevious();
         break;
      default:
         sequencer.jumpTo(move.getEntryIndex());
      }
      while (request != null && request.isSkippable())
      {
         request = sequencer.moveNext();
      }
      if (sequencer.hasCurrentEntry() && !sequencer.getCurrentEntry().isRunning())
      {
         sequencer.getCurrentEntry().start(store.getClock().getTime());
      }
      if (sequencer.hasCurrentEntry() && sequencer.getCurrentEntry() instanceof ItemJournalEntry)
      {
         // the item reached is shown (a replayed move shows nothing, but the candidate saw the item)
         ((ItemJournalEntry) sequencer.getCurrentEntry()).setSeen(true);
      }
      return request;
   }
}
