/*
 * Holds one stopping condition read from a node (a variable name, a comparison operator and a
 * value) and tests it in two ways. evaluate reads the variable from an evaluation provider found
 * on first use and compares it with the stored value. isSatisfied asks the provider registry
 * whether it holds this rule's context and latches a true answer.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ComparisonOperator;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.evaluation.VariableEvaluatorFilter;

final class StoppingRule {

   private static final String[] STRINGS = decode(new String[] {
      "", "", "", "", "", ""});

   private final ProviderRegistry condition;
   private final ProviderContext context;
   private final String variableName;
   private final ComparisonOperator operator;
   private final String value;
   /**
    * Resolved lazily by evaluate and reused for every later call.
    */
   private EvaluationProvider provider;
   /**
    * Once true it stays true, and the registry is no longer queried.
    */
   private boolean satisfied;

   StoppingRule(ProviderContext context, ContentNode spNode,
      ProviderRegistry cond) {

      Validator.notNull(STRINGS[1],context);
      Validator.notNull(STRINGS[0],spNode);
      Validator.notNull(STRINGS[2],cond);

      this.context = context;
      this.condition = cond;
      this.variableName = (String)spNode.getAttribute(
         AttributeKey.STOPPING_RULE_VARIABLE_NAME);
      this.operator = ComparisonOperator.forSymbol((String)spNode.
         getAttribute(AttributeKey.OPERATOR));
      this.value = (String)spNode.getAttribute(
         AttributeKey.VALUE);
   }

   /* XOR-decodes the string table in place. */
   private static String[] decode(String[] table) {
      for (int n = 0; n < table.length; n++) {
         char[] chars = table[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0: key = 117; break;
               case 1: key = 57; break;
               case 2: key = 40; break;
               case 3: key = 112; break;
               default: key = 85; break;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         table[n] = new String(chars).intern();
      }
      return table;
   }

   private static EvaluationProvider findProvider(ProviderContext context,
      String name) {

      EvaluationProvider evalProv = context.getProvider(EvaluationProvider.class);
      // The context's own provider wins when it already knows the variable. Otherwise the first
      // provider the filter accepts is used, and finding none is an error.
      if (evalProv.getVariableNames().contains(name)) return evalProv;
      List<EvaluationProvider> provs = context.getProviders(EvaluationProvider.class,
         new VariableEvaluatorFilter(name));
      if (provs.isEmpty()) throw new IllegalStateException
         (STRINGS[4] +
            name + STRINGS[3]);
      return provs.get(0);
   }

   public boolean evaluate() {
      // The lookup happens on first evaluation, so a missing variable surfaces here rather than in
      // the constructor.
      if (provider == null) provider = findProvider(context,
         variableName);
      Variable var = provider.getVariable(variableName);
      return operator.compare(var, value);
   }

   public boolean isSatisfied() {
      if (!satisfied)satisfied = condition.containsContext(context);
      return satisfied;
   }

   @Override
   public String toString() {
      // Renders the class name, then the variable, operator and value separated by spaces, closed
      // by a bracket.
      return getClass().getName() + STRINGS[5] +
         variableName + ' ' + operator + ' ' + value + ']';
   }

}
