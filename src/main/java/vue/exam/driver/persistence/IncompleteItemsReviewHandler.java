/*
 * Starts a review of unanswered items: it keeps only those review entries, chosen by the stack's
 * review request, whose responses are all skipped, pushes a new sequence over them and advances it
 * to its first item.
 */
package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * This handler builds a sequence of the journal entries that are
 * skipped (every response unanswered) and delivers those entries to the {@link SequencerStack}.
 */
public class IncompleteItemsReviewHandler implements TransactionHandler
{
   private static final String messages = "";

   private final SequencerStack sequencer;

   public IncompleteItemsReviewHandler(final SequencerStack sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final Transaction transaction)
   {
      // Collect the entries that are skipped
      final ReviewRequest request = sequencer.getReviewRequest();
      final ItemJournalEntry[] all = sequencer.getJournal().getReviewEntries(request);
      // Capacity is the full entry count, since at most every entry qualifies.
      final List<JournalEntry> incomplete =
            new ArrayList<>(all.length);
      for (final ItemJournalEntry entry : all)
      {
         if (entry.isAllSkipped())
         {
            incomplete.add(entry);
         }
      }
      // push comes before initSequence so the review sequence is set up on a new stack level.
      sequencer.push();
      sequencer.initSequence(request,
            incomplete.toArray(new JournalEntry[incomplete.size()]));

      // Two moveNext calls leave the sequence on its first entry: the first must report
      // BEGIN_SEQUENCE, the second SHOW_ITEM, or an IllegalStateException names the action
      // received.
      SequencerAction action = sequencer.moveNext().getAction();
      if (!SequencerAction.BEGIN_SEQUENCE.equals(action))
      {
         throw new IllegalStateException(messages + action);
      }

      action = sequencer.moveNext().getAction();
      if (!SequencerAction.SHOW_ITEM.equals(action))
      {
         throw new IllegalStateException(messages + action);
      }

      return null;
   }
}
