package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Loads the exam with the random source seeded by the transaction; the first transaction of a delivery,
 * replayed by {@link ExamLoadHandler} so that a restarted delivery selects and orders its content as before.
 */
public final class LoadExam implements Transaction {

   private static final long serialVersionUID = 1L;

   private final long seed;

   public LoadExam(final long seed) {
      this.seed = seed;
   }

   public long getSeed() {
      return seed;
   }

   @Override
   public String toString() {
      return "LoadExam" + " seed=" + seed;
   }
}
