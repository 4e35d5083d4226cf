/*
 * Starts a review of the items the candidate marked. It keeps only the marked entries among the
 * journal's review entries for the current review request, then pushes a new sequence over them
 * onto the stack. It then steps that sequence twice, so the review stands on its first marked
 * item.
 */
package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * This handler builds a sequence of the journal entries that the candidate
 * marked for review and delivers those entries to the {@link SequencerStack},
 * as {@link IncompleteItemsReviewHandler} does for the skipped ones.
 */
public class MarkedItemsReviewHandler implements TransactionHandler<ReviewMarked>
{
   private final SequencerStack sequencer;

   public MarkedItemsReviewHandler(final SequencerStack sequencer)
   {
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final ReviewMarked transaction)
   {
      final ReviewRequest request = sequencer.getReviewRequest();
      final List<JournalEntry> marked = new ArrayList<>();
      // Entries keep the order in which the journal returns them, so the review visits marked
      // items in that order.
      for (final ItemJournalEntry entry : sequencer.getJournal().getReviewEntries(request))
      {
         if (entry.isMarkedForReview())
         {
            marked.add(entry);
         }
      }
      sequencer.push();
      sequencer.initSequence(request, marked.toArray(new JournalEntry[marked.size()]));

      // A freshly initialised sequence must first report BEGIN_SEQUENCE. Any other action throws,
      // and the pushed sequence is left on the stack.
      SequencerAction action = sequencer.moveNext().getAction();
      if (!SequencerAction.BEGIN_SEQUENCE.equals(action))
      {
         throw new IllegalStateException("The review sequence begins with " + action);
      }
      // The second step must show an item. Any other action throws IllegalStateException without
      // popping the sequence pushed above.
      action = sequencer.moveNext().getAction();
      if (!SequencerAction.SHOW_ITEM.equals(action))
      {
         throw new IllegalStateException("No marked item to review: " + action);
      }
      return null;
   }
}
