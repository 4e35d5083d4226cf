/*
 * Finishes a delivery and writes its results: it stamps the journal's end date, switches the
 * evaluation point to DELIVERY_COMPLETE, refreshes all item entry variables, evaluates every
 * EvaluationProvider in the provider tree, and only then has the ResultBuilder build. The builder
 * runs last, so it sees the journal and providers after all of these updates.
 */
package vue.exam.driver.persistence;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Date;
import com.vue.util.Validator;

import java.util.Iterator;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.result.ResultBuilder;

public class ReplayResultsWriteHandler
      implements TransactionHandler<WriteReplayResults>
{
   private final ProviderRegistry registry;
   private final ResultBuilder builder;
   private final Sequencer sequencer;

   public ReplayResultsWriteHandler(final ProviderRegistry registry,
         final ResultBuilder builder, final Sequencer sequencer)
   {
      Validator.notNull("", registry);
      Validator.notNull("", builder);
      Validator.notNull("", sequencer);

      this.registry = registry;
      this.builder = builder;
      this.sequencer = sequencer;
   }

   /**
    * Evaluates the evaluation provider of the context and of all its
    * descendants.
    */
   private static void evaluateProviderTree(final ProviderContext context)
   {
      final EvaluationProvider provider =
            context.getProvider(EvaluationProvider.class);
      if (provider != null)
      {
         // The returned variables are discarded; the call is made only so the provider evaluates
         // them.
         provider.getAllVariables();
      }

      final Iterator<ProviderContext> iter = context.children();
      while (iter.hasNext())
      {
         // Recursion visits each parent before its children, so call depth grows with the depth of
         // the tree.
         evaluateProviderTree(iter.next());
      }
   }

   @Override
   public Object apply(final WriteReplayResults transaction)
       {
      sequencer.getJournal().setEndDate(Date.now());
      // the delivery is complete: the items' response rules are evaluated at that point (an essay is scored)
      EvaluationPoint.setEvaluationPoint(EvaluationPoint.DELIVERY_COMPLETE);
      // Reused directly with this transaction, so variables are refreshed after the evaluation
      // point is switched.
      new JournalEntriesHandler(sequencer).apply(transaction);

      evaluateProviderTree(registry.getRootContext());

      builder.build();
        return null;
   }
}
