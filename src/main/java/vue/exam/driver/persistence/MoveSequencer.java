package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Moves the sequencer as the candidate navigates: to the next step, back to the previous one, or to a
 * journaled entry; replayed by {@link SequencerMoveHandler}, so that a restarted delivery walks the same
 * steps and lands on the same item.
 */
public final class MoveSequencer implements Transaction {

   private static final long serialVersionUID = 1L;

   /** Where the sequencer moves. */
   public enum Direction { NEXT, PREVIOUS, JUMP }

   private final Direction direction;
   private final int entryIndex;

   public MoveSequencer(final Direction direction, final int entryIndex) {
      this.direction = direction;
      this.entryIndex = entryIndex;
   }

   public Direction getDirection() {
      return direction;
   }

   /** @return the journal entry a jump goes to */
   public int getEntryIndex() {
      return entryIndex;
   }

   @Override
   public String toString() {
      return "MoveSequencer" + " direction=" + direction + " entryIndex=" + entryIndex;
   }
}
