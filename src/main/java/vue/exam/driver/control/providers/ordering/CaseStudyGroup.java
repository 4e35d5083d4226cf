/*
 * Builds a group of section candidates whose metadata matches one case study type, and hands out
 * one randomly chosen top-ranked candidate at a time. create filters the candidates and fixes
 * three values: the group's shared count and its minimum and maximum number of takes. The caller
 * then calls take until isFull, and may keep taking while isAvailable; disable drops the group
 * from further picks. getEntries caches one pick until requireContained confirms a delivered node,
 * which clears the cache so the next call picks again.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

final class CaseStudyGroup implements Ordering2 {

   private static final String[] STRINGS = decode(new String[] {
      "", "", "", "", "", "", "", "", ""});

   /**
    * Holds only the matching sections, and all of them carry the same MAX_SELECT_COUNT; getEntries
    * sorts this list in place.
    */
   private final List<RankedCandidate> filters;
   private final Random random;
   /**
    * Added to the caller's running slot total on each take, and returned as the ordering type.
    */
   private final int selectCount;
   private final int maxCount;
   private final int minCount;

   /**
    * Cleared by disable, after which isAvailable stays false for good.
    */
   private boolean enabled = true;
   /**
    * Counts take calls; isFull compares it with minCount and isAvailable with maxCount.
    */
   private int takenCount;
   /**
    * Single pick that getEntries reuses until requireContained sets it to null.
    */
   private List<OrderedItem> cachedItems;

   private CaseStudyGroup(Integer selectCount, int minCount, int maxCount,
      List<RankedCandidate> candidates, Random random) {

      Validator.notNull(STRINGS[1],selectCount);
      Validator.notNegative(STRINGS[3],minCount);
      Validator.notNegative(STRINGS[2],maxCount);
      Validator.notEmpty(STRINGS[0],candidates);
      Validator.notNull(STRINGS[4],random);

      this.selectCount = selectCount;
      this.minCount = minCount;
      this.maxCount = maxCount;
      this.filters = candidates;
      this.random = random;
   }

   /* XOR-decodes the string table in place. */
   private static String[] decode(String[] table) {
      for (int n = 0; n < table.length; n++) {
         char[] chars = table[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0: key = 44; break;
               case 1: key = 31; break;
               case 2: key = 59; break;
               case 3: key = 63; break;
               default: key = 64; break;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         table[n] = new String(chars).intern();
      }
      return table;
   }

   @Override
   public void requireContained(ContentNode oc) {
      // The delivered node must be one of this group's candidates. A match clears the cached pick
      // so the next getEntries draws again; no match throws IllegalArgumentException.
      for (RankedCandidate rc : filters) {
         if (rc.getNode().equals(oc)) {
            cachedItems = null;
            return;
         }
      }
      throw new IllegalArgumentException(STRINGS[8]);
   }

   public void disable() {
      this.enabled = false;
   }

   @Override
   public int getOrderingType() {
      return selectCount;
   }

   public boolean isFull() {
      // With minCount 0 the group is full before any take.
      return takenCount >= minCount;
   }

   public boolean isAvailable() {
      return enabled && takenCount < maxCount;
   }

   public int take() {
      // The counter rises before the check, so a take past maxCount still leaves it incremented
      // when the exception is thrown.
      takenCount++;
      if (takenCount > maxCount) throw new IllegalStateException();
      return selectCount;
   }

   @Override
   public List<OrderedItem> getEntries() {
      if (cachedItems == null) {
         //sort into a sublist of ones with equal top ranks
         Collections.sort(filters);
         int topRank = filters.get(0).getRank();
         // For ranks sorted as 2, 2, 5, counter ends at 2 and the pick is one of the first two.
         int counter = 0;
         for (RankedCandidate rc : filters) {
            if (rc.getRank() == topRank)counter++;
            else break;
         }
         List<RankedCandidate> top = filters.subList(0, counter);

         //select a random one from the top
         cachedItems = new ArrayList<OrderedItem>(1);
         // The index lies in [0, top.size()), and top is never empty because it always includes
         // the first element.
         cachedItems.add(new SelectedItem(
            top.get(random.nextInt(top.size()))));
      }

      //return the cached item set
      return new ArrayList<OrderedItem>(cachedItems);
   }

   /**
    * Returns true when value is a String equal to target ignoring case, or a List holding such an
    * element, and false for any other value, null included. Each list element is cast to String
    * before it is compared.
    */
   private static boolean matchesType(String target, Object value) {
      if (value instanceof String &&
         target.equalsIgnoreCase((String)value))
         return true;
      if (value instanceof List) {
         for (Object o : (List<?>)value)
            if (target.equalsIgnoreCase((String)o))
               return true;
      }
      return false;
   }

   static CaseStudyGroup create(ContentNode typeNode, String metadataKey,
      Collection<RankedCandidate> strippedCandidates,
      MetadataStore metadataStore, Random random) {

      // A null type matches nothing, so such a group always ends at the empty-list exception
      // below.
      String caseStudyType = (String)typeNode
         .getAttribute(AttributeKey.CASE_STUDY_TYPE_KEY);
      List<RankedCandidate> filtered = new
         ArrayList<RankedCandidate>(strippedCandidates.size());
      Integer selectCount = null;

      for (RankedCandidate candidate : strippedCandidates) {
         ContentNode node = candidate.getNode();
         // Non-section candidates and sections without stored metadata are skipped.
         if (NodeType.SECTION.equals(node.getType())) {
            Map<String,Object> metadata = metadataStore.getAllMetadata
               (node.getContentKey());
            //no metadata exists for this section
            if (metadata == null) continue;

            Object metadataValue = metadata.get(metadataKey);
            //if there is a metadata match
            if (null != caseStudyType &&
               matchesType(caseStudyType, metadataValue)) {

               // The first matching section fixes selectCount; every later match must carry the
               // same value or the group is rejected.
               if (selectCount == null) selectCount =
                  (Integer)node.getAttribute(
                        AttributeKey.MAX_SELECT_COUNT);

               //ensure that the selectCount is uniform
               if (!((Integer)candidate.getNode().getAttribute(
                     AttributeKey.MAX_SELECT_COUNT)).equals(selectCount)) {
                  throw new IllegalStateException(STRINGS[5] +
                     caseStudyType + STRINGS[7]);
               }

               filtered.add(candidate);
            }
         }
      }
      // Both values are unboxed to int by the constructor call, so these attributes must be set.
      Integer minCount = (Integer)typeNode.getAttribute
         (AttributeKey.CASE_STUDY_TYPE_MIN);
      Integer maxCount = (Integer)typeNode.getAttribute
         (AttributeKey.CASE_STUDY_TYPE_MAX);

      // A type with no matching section aborts the whole load.
      if (filtered.isEmpty()) throw new IllegalStateException
         (STRINGS[6] + caseStudyType + '.');
      return new CaseStudyGroup(selectCount, minCount, maxCount,
         filtered, random);
   }

}
