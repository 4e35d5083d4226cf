package vue.exam.driver.persistence;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Date;
import com.vue.util.Validator;

import java.util.Random;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.providers.ProviderRegistry;

/**
 * Loads the exam of the assessment with a random source of the transaction's seed; the journal starts at
 * the time the transaction was first executed. The response rules are evaluated at the item evaluation point
 * until the delivery is complete.
 */
public class ExamLoadHandler implements TransactionHandler<LoadExam>
{
   private final ProviderRegistry assessment;
   private final PersistenceStore store;

   public ExamLoadHandler(final ProviderRegistry assessment, final PersistenceStore store)
   {
      Validator.notNull("assessment", assessment);
      Validator.notNull("store", store);
      this.assessment = assessment;
      this.store = store;
   }

   @Override
   public Object apply(final LoadExam transaction)
   {
      EvaluationPoint.setEvaluationPoint(EvaluationPoint.ITEM);
      assessment.loadExam(new Random(transaction.getSeed()));
      assessment.getSequencer().getJournal().setStartDate(new Date(store.getClock().getTime()));
      return null;
   }
}
