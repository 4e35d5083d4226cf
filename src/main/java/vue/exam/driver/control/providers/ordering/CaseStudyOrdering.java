/*
 * Plans the delivery sequence for a case study section as a list of orderings, one consumed per
 * delivered item. load builds one CaseStudyGroup per case study type and picks the required number
 * of group takes within the position window. It pads the window with a shared ItemOrdering,
 * shuffles it, and surrounds it with ItemOrdering entries before and after. getPending then serves
 * the entries of the entry at the cursor, and complete checks the delivered node against that
 * entry and advances the cursor, so the two calls alternate in that order.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

public final class CaseStudyOrdering implements Ordering {

   private static final String[] STRINGS = decode(new String[] {
      "", "", "", "", "", "", "", "", "", "", ""});

   private final ExamStore store;
   private final Random random;

   /**
    * The planned sequence: a group appears once per take, and every non-case-study step is the
    * same ItemOrdering instance.
    */
   private final List<Ordering2> groups = new ArrayList<Ordering2>();
   /**
    * Index of the entry now being delivered.
    */
   private int cursor;

   public CaseStudyOrdering(Random rand, ExamStore store) {
      Validator.notNull(STRINGS[10],rand);
      Validator.notNull(STRINGS[9],store);
      this.random = rand;
      this.store = store;
   }

   /* XOR-decodes the string table in place. */
   private static String[] decode(String[] table) {
      for (int n = 0; n < table.length; n++) {
         char[] chars = table[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
               case 0: key = 58; break;
               case 1: key = 16; break;
               case 2: key = 86; break;
               case 3: key = 14; break;
               default: key = 36; break;
            }
            chars[i] = (char)(chars[i] ^ key);
         }
         table[n] = new String(chars).intern();
      }
      return table;
   }

   @Override
   public void load(ProviderContext ctx, ContentNode caseStudyNode,
      List<RankedCandidate> candidates) {

      Validator.notNull(STRINGS[5],ctx);
      Validator.notNull(STRINGS[2],caseStudyNode);
      Validator.notNull(STRINGS[3],candidates);

      // Every candidate is offered to every type's group, and each group keeps only its matching
      // sections.
      ContentNode[] typeNodes = (ContentNode[])caseStudyNode
         .getAttribute(AttributeKey.CASE_STUDY_TYPES);
      String paramKey = (String)caseStudyNode
         .getAttribute(AttributeKey.METADATA_KEY);
      Integer minPosition = (Integer)caseStudyNode.
         getAttribute(AttributeKey.CASE_STUDY_MIN_POSITION);
      Integer maxPos = (Integer)caseStudyNode.
         getAttribute(AttributeKey.CASE_STUDY_MAX_POSITION);
      Integer selectCount = (Integer)caseStudyNode.
         getAttribute(AttributeKey.CASE_STUDY_SELECT_COUNT);
      Integer numQuestions = (Integer)ctx.getContentNode().
         getAttribute(AttributeKey.MAX_SELECT_COUNT);
      MetadataStore metadataStore = ctx.getProvider(MetadataStore.class);


      /* Find all the metadata values we need and create case study groups
       * based on those values.
       */
      Collection<CaseStudyGroup> groups = new ArrayList<CaseStudyGroup>
         (typeNodes.length);
      for (ContentNode type : typeNodes) {
         groups.add(
                CaseStudyGroup.create(type, paramKey, candidates, metadataStore,
                   random));
      }

      // Window size with both ends inclusive: positions 3 to 7 give 5.
      int numPositions = maxPos.intValue() - minPosition.intValue() + 1;

      /* Select the required number of case studies. */
      List<Ordering2> selectedCaseStudies = selectGroups
         (groups, numPositions, selectCount.intValue());

      int accumulator = 0;
      for (Ordering2 o : selectedCaseStudies) accumulator +=
         o.getOrderingType();


      // Fails when the chosen takes need more slots than the window holds, or when their count
      // differs from selectCount.
      boolean changed = numPositions >= accumulator &&
         selectCount.intValue() == selectedCaseStudies.size();
      if (!changed) throw new IllegalStateException(STRINGS[8] + selectCount + STRINGS[4]
         + STRINGS[7] + minPosition + STRINGS[0] + maxPos +
         STRINGS[6] + numPositions + STRINGS[1]);


      ItemOrdering ordering = new ItemOrdering(candidates,store,metadataStore);
      // Fills the window's leftover slots. With 5 positions and two takes of 2 slots each,
      // accumulator is 4, so one ItemOrdering is added and 3 entries are left to shuffle.
      for (;accumulator < numPositions;) {
         selectedCaseStudies.add(ordering);
         accumulator++;
      }

      Collections.shuffle(selectedCaseStudies,random);


      // Places minPosition - 1 item entries ahead of the shuffled window.
      for (int i = 1;i < minPosition.intValue();i++)
         this.groups.add(ordering);

      this.groups.addAll(selectedCaseStudies);

      // Counted from the window list size after padding; with numQuestions 10 and 3 window
      // entries, 7 item entries follow.
      int remaining = numQuestions.intValue() - selectedCaseStudies.size();
      for (int j = 0; j < remaining; j++)
         this.groups.add(ordering);

   }

   @Override
   public void complete(OrderingContext oc) {
      // For a group entry this throws unless the node is one of its candidates. It also clears the
      // cached pick, so a later occurrence of the same group draws again.
      groups.get(cursor).requireContained(oc.getNode());
      cursor++;
   }

   private List<Ordering2> selectGroups(Iterable<CaseStudyGroup> groups,
      int maxSlots,int targetCount) {

      List<Ordering2> result = new ArrayList<Ordering2>(targetCount);
      int runningTotal = 0;

      // every group first receives its minimum number of slots
      for (CaseStudyGroup o : groups) {
         // This first pass ignores maxSlots and targetCount; load's check catches any overshoot.
         while (!o.isFull()) {
            runningTotal += o.take();
            result.add(o);
         }
      }

      while (result.size() < targetCount) {
         List<CaseStudyGroup> available = new ArrayList<CaseStudyGroup>
            (targetCount);
         // Rebuilt each round because take and disable change which groups qualify.
         for (CaseStudyGroup g : groups) if (g.isAvailable()) available.add(g);

         if (available.isEmpty()) break;

         // The remainder lies in (-size, size), so abs gives a valid index: -7 % 3 is -1, which
         // becomes 1.
         CaseStudyGroup selected = available.get(Math.abs(random.
            nextInt() % available.size()));

         // A group too large for the slots left is disabled for the rest of the selection rather
         // than retried. The loop ends when the target is met or no group is available.
         if (selected.getOrderingType() >
            (maxSlots - runningTotal)) selected.disable();
         else {
            runningTotal += selected.take();
            result.add(selected);

         }
      }

      return result;
   }

   @Override
   public List<OrderedItem> getPending() {
      // Once every planned entry has been completed there is nothing left to deliver.
      if (cursor >= groups.size()) throw new IllegalStateException();
      return groups.get(cursor).getEntries();
   }

}
