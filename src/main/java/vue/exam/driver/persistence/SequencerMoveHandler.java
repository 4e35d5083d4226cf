package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Moves the {@link SequencerStack} as the transaction says and passes over the steps that show nothing;
 * returns the step reached (none after a jump).
 */
public class SequencerMoveHandler implements TransactionHandler<MoveSequencer>
{
   private final SequencerStack sequencer;

   public SequencerMoveHandler(final SequencerStack sequencer)
   {
      Validator.notNull("sequencer", sequencer);
      this.sequencer = sequencer;
   }

   @Override
   public Object apply(final MoveSequencer move)
   {
      ActionRequest request = null;
      switch (move.getDirection())
      {
      case NEXT:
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
      return request;
   }
}
