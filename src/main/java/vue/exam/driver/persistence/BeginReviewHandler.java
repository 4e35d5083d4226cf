package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * This handler begins the review of the current step's part (its section, or the assessment): it pushes a
 * sequence of no items whose {@link ReviewRequest} targets the part, so that the review sequences pushed onto
 * it take their entries from the request ({@link SequencerStack#getReviewRequest()}).
 */
public class BeginReviewHandler implements TransactionHandler<BeginReview>
{
   private final SequencerStack sequencer;

   public BeginReviewHandler(final SequencerStack sequencer)
   {
      Validator.notNull("sequencer", sequencer);
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final BeginReview transaction)
   {
      ProviderContext part = sequencer.getCurrentContext();
      while (part.getParent() != null && !NodeType.SECTION.equals(part.getContentNode().getType()))
      {
         part = part.getParent();
      }
      sequencer.push();
      sequencer.initSequence(new ReviewRequest(part, ReviewType.PRESCORE, part.getName(), false, 0),
            new JournalEntry[0]);
      // at BEGIN_SEQUENCE: its END_SEQUENCE follows once the review sequences have ended
      return sequencer.moveNext();
   }
}
