/*
 * Holds an ordered-list answer as two lists of token idents, one per well, and renders it as text.
 * The constructor keeps the caller's lists, and the setters clear and refill them in place, so
 * those lists must be mutable.
 */
package vue.exam.driver.ui.components.orderedlist;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import vue.exam.driver.ui.inputs.InputDescriptor;

public final class OrderedListInputDescriptor implements InputDescriptor {
   private static final String TOKEN_DELIMITER = ",";
   private static final String WELL_DELIMITER = ";";
   private static final long serialVersionUID = 3021086910753983743L;
   private final List<String> sourceWellTokens;
   private final List<String> targetWellTokens;
   public static int guard = 0;

   public OrderedListInputDescriptor(List<String> sourceWellTokens, List<String> targetWellTokens) {
      this.sourceWellTokens = sourceWellTokens;
      this.targetWellTokens = targetWellTokens;
   }

   @Override
   public String getInputAsString() {
      boolean guarded = guard != 0;
      StringBuilder builder = new StringBuilder();
      Iterator<String> iterator = this.sourceWellTokens.iterator();

      while(true) {
         if(iterator.hasNext()) {
            builder.append(iterator.next()).append(TOKEN_DELIMITER);
            if(guarded) {
               break;
            }

            continue;
         }

         builder.append(WELL_DELIMITER);
         break;
      }

      iterator = this.targetWellTokens.iterator();

      while(true) {
         if(iterator.hasNext()) {
            builder.append(iterator.next()).append(TOKEN_DELIMITER);
            if(guarded) {
               break;
            }

            continue;
         }

         // drop the trailing token delimiter
         if(builder.toString().endsWith(TOKEN_DELIMITER)) {
            builder.deleteCharAt(builder.length() - 1);
         }
         break;
      }

      return builder.toString();
   }

   public List<String> getSourceWellTokens() {
      // Read-only views of the stored lists, so changes made later through the setters show
      // through.
      return Collections.unmodifiableList(this.sourceWellTokens);
   }

   public List<String> getTargetWellTokens() {
      return Collections.unmodifiableList(this.targetWellTokens);
   }

   public void setSourceWellTokens(List<String> argTokens) {
      this.sourceWellTokens.clear();
      this.sourceWellTokens.addAll(argTokens);
   }

   public void setTargetWellTokens(List<String> argTokens) {
      this.targetWellTokens.clear();
      this.targetWellTokens.addAll(argTokens);
   }
}
