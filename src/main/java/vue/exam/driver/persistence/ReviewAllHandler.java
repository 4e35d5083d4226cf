/*
 * Finds the start index by matching the requested item name, ignoring case, against entry item
 * ids, then pushes and initialises a sequence over all review entries and steps through
 * BEGIN_SEQUENCE and startIndex + 1 SHOW_ITEM actions.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * This handler starts a review sequence over all journal entries and
 * advances it up to the initial item named by the transaction.
 */
public class ReviewAllHandler implements TransactionHandler<ReviewAll>
{
   private static final String messages = "";

   private final SequencerStack sequencer;

   public ReviewAllHandler(final SequencerStack sequencer)
   {
      this.sequencer = sequencer;
   }

   @SuppressWarnings("null")
   @Override
   public Object apply(final ReviewAll reviewAll)
    {
      final ReviewRequest request = sequencer.getReviewRequest();
      final ItemJournalEntry[] all =
            sequencer.getJournal().getReviewEntries(request);
      int startIndex = 0;
      // An empty name, or one matching no entry, leaves startIndex at 0, the first entry.
      if (reviewAll.getInitialItemName().length() > 0)
      {
         for (int index = 0; index < all.length; index++)
         {
            if (all[index] instanceof ItemJournalEntry)
            {
               ItemJournalEntry entry = (ItemJournalEntry)all[index];
               if (reviewAll.getInitialItemName().equalsIgnoreCase(
                     entry.getItemId()))
               {
                  startIndex = index;
                  // break keeps the first match when several ids differ only by case.
                  break;
               }
            }
         }
      }

      sequencer.push();
      sequencer.initSequence(request, all);

      SequencerAction action = sequencer.moveNext().getAction();
      if (!SequencerAction.BEGIN_SEQUENCE.equals(action))
      {
         throw new IllegalStateException(messages + action);
      }

      // The loop runs startIndex + 1 times: for startIndex 2 it expects SHOW_ITEM for entries 0, 1
      // and 2, leaving the sequence on the third entry; any other action aborts with
      // IllegalStateException.
      for (int index = 0; index <=startIndex; index++)
      {
         action = sequencer.moveNext().getAction();
         if (!SequencerAction.SHOW_ITEM.equals(action))
         {
            throw new IllegalStateException(messages + action);
         }
      }
        return null;
   }
}
