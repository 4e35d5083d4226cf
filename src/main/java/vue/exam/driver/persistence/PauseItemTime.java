package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Stops the timer of the current step (its time so far counted, as {@link UpdateItemTime} counts it) while the
 * candidate's time does not run (a break, the timing switched off), or starts it again; applied (and replayed) by
 * {@link ItemTimePauseHandler}.
 */
public final class PauseItemTime implements Transaction {

   private static final long serialVersionUID = 1L;

   private final boolean paused;

   /**
    * @param paused true to stop the timer, false to start it again
    */
   public PauseItemTime(final boolean paused) {
      this.paused = paused;
   }

   public boolean isPaused() {
      return paused;
   }

   @Override
   public String toString() {
      return "PauseItemTime paused=" + paused;
   }
}
