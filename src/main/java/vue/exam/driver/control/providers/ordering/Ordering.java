/*
 * Contract for an ordering: load it with a provider context, content node and ranked candidates,
 * report completed items through complete, and read the still-pending entries.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

public interface Ordering {
   void load(ProviderContext context, ContentNode node, List<RankedCandidate> candidates);

   void complete(OrderingContext context);

   List<OrderedItem> getPending();
}
