/*
 * Comparator of ordered items with a load step that takes a provider context and content node,
 * plus an isLoaded query.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;

public interface LoadableComparator extends Comparator<OrderedItem> {
   void load(ProviderContext context, ContentNode node);

   boolean isLoaded();
}
