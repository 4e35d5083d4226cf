/*
 * Collects, for one content-area node, the candidates whose metadata matches that area, and tracks
 * which of them have been used. The constructor checks its inputs and reads the area name and its
 * min and max counts from the node. It then wraps each matching candidate, with IRT statistics
 * read from the metadata store, into the pending list. Each successful apply moves the pending
 * entry whose content key equals the context node's key into the completed set. As a result,
 * getEntries shrinks and getOrderingType grows.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.sequencing.IRTStatisticsRecord;

final class ContentOrdering extends MetadataMatchOrdering {
   /**
    * Entries still open, kept in candidate order; apply removes from here and getEntries hands out
    * copies.
    */
   private final List<OrderedItem> pending = new ArrayList<>();
   /**
    * Entries already matched by apply; only the size of this set is read, by getOrderingType.
    */
   private final Collection<OrderedItem> completed = new HashSet<>();
   private final int max;
   private final int min;
   /**
    * Exception messages indexed by the constructor and apply, filled by the static initializer at
    * class load.
    */
   private static final String[] strings;

   ContentOrdering(ContentNode node, List<RankedCandidate> candidates, MetadataStore store, String qualifier) {
      int skip = BaseOrdering.skipFlag;
      // Arguments are checked in this order, each with its own message; an empty candidate list is
      // rejected as well as a null one.
      if (node == null) {
         throw new IllegalArgumentException(strings[3]);
      } else if (candidates == null) {
         throw new IllegalArgumentException(strings[0]);
      } else if (candidates.isEmpty()) {
         throw new IllegalArgumentException(strings[2]);
      } else if (store == null) {
         throw new IllegalArgumentException(strings[1]);
      } else {
         String contentArea = (String) node.getAttribute(AttributeKey.CONTENT_AREA_KEY);
         // Both bounds are unboxed to int, so a missing attribute throws NullPointerException and
         // a non-Integer value throws ClassCastException before any candidate is examined.
         this.min = (Integer) node.getAttribute(AttributeKey.CONTENT_AREA_MIN);
         this.max = (Integer) node.getAttribute(AttributeKey.CONTENT_AREA_MAX);
         Iterator iterator = candidates.iterator();
         boolean check;

         while (true) {
            if (iterator.hasNext()) {
               RankedCandidate candidate = (RankedCandidate) iterator.next();
               // matchesMetadata, inherited from MetadataMatchOrdering, decides area membership
               // from the candidate, the qualifier and the store.
               check = this.matchesMetadata(contentArea, candidate, qualifier, store);
               if (skip != 0) {
                  break;
               }

               if (check) {
                  // The statistics are keyed by the candidate node's content key and read through
                  // the same store that was used for matching.
                  IRTStatisticsRecord statistics = new IRTStatisticsRecord(candidate.getNode().getContentKey(), store);
                  this.pending.add(new OrderingItem(candidate, statistics));
               }

               if (skip == 0) {
                  continue;
               }
            }

            // No candidate of this content area matched
            check = this.pending.isEmpty();
            break;
         }

         // The message appends the content area name to the stored text.
         if (check) {
            throw new IllegalStateException(strings[4] + contentArea);
         }
      }
   }

   /**
    * Linear search for the first pending entry whose content key equals the context node's key.
    * size is captured once; after a match removes an entry, the next pass sees found and leaves
    * before another get, so the shortened list is never over-indexed. Example: pending keys A, B,
    * C and context key B leave pending A, C and completed B. If nothing matches,
    * IllegalStateException is thrown and both collections are left unchanged.
    */
   @Override
   void apply(OrderingContext context) {
      int skip = BaseOrdering.skipFlag;
      boolean found = false;
      int index = 0;
      int size = this.pending.size();
      boolean result;

      while (true) {
         if (index < size) {
            result = found;
            if (skip != 0) {
               break;
            }

            if (!result) {
               found = this.pending.get(index).getItem().getContentKey().equals(context.getNode().getContentKey());
               if (found) {
                  this.completed.add(this.pending.remove(index));
               }

               ++index;
               if (skip == 0) {
                  continue;
               }
            }
         }

         result = found;
         break;
      }

      if (!result) {
         throw new IllegalStateException(strings[5]);
      }
   }

   /**
    * Returns a copy, so callers can sort or change it without touching pending.
    */
   @Override
   List<OrderedItem> getEntries() {
      return new ArrayList<>(this.pending);
   }

   /**
    * Reports how many entries apply has moved into completed.
    */
   @Override
   int getOrderingType() {
      return this.completed.size();
   }

   public int getMax() {
      return this.max;
   }

   public int getMin() {
      return this.min;
   }

   static {
      // XOR-encoded messages, decoded once at class load
      String[] encoded = new String[]{"", "", "", "", "", ""};
      String[] decoded = new String[6];

      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         int i = 0;

         while (i < chars.length) {
            int key;
            switch (i % 5) {
            case 0:
               key = 66;
               break;
            case 1:
               key = 111;
               break;
            case 2:
               key = 89;
               break;
            case 3:
               key = 113;
               break;
            default:
               key = 110;
            }

            chars[i] = (char) (chars[i] ^ key);
            ++i;
         }

         // Interned results are published to strings only after every entry has been processed.
         decoded[n] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
