/*
 * Holds, for one section context, the journal entries recorded directly in that section plus links
 * to its parent and child nodes, forming a tree that SectionResultTable.build assembles through
 * the package-private constructor, addEntry, addChild and setParent. The count methods look only
 * at this node's own entries and classify them by their seen, answered, graded, correct and review
 * flags. getChildSum and getScore instead combine SelectionProvider values across this node and
 * all its descendants.
 */
package vue.exam.driver.result;

import java.util.Collection;
import java.util.LinkedList;

import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

public final class ResultNode
{
  private final Collection<ItemJournalEntry> entries = new LinkedList();
  
  private final ProviderContext provider;
  
  /**
   * Position of this node's section in the owning table's section list, fixed at construction.
   */
  private final int index;
  
  private ResultNode parent;
  
  private final Collection<ResultNode> children = new LinkedList();
  
  ResultNode(ProviderContext provider, int index)
  {
    this.provider = provider;
    
    this.index = index;
  }
  
  void addEntry(ItemJournalEntry entry)
  {
    this.entries.add(entry);
  }
  
  void addChild(ResultNode child)
  {
    this.children.add(child);
  }
  
  /**
   * Starts from this section's SelectionProvider count, which may be null, then adds each child's
   * recursive sum; null child sums are skipped, and a null total becomes 0 once any child
   * contributes. Example: own count null, children 3 and null gives 3; all null gives null.
   */
  public Integer getChildSum()
  {
    Integer total = this.provider.getProvider(SelectionProvider.class).getCount();
    for (ResultNode child : this.children)
    {
      Integer childSum = child.getChildSum();
      if (childSum != null)
      {
        if (total == null) {
          total = Integer.valueOf(0);
        }
        total = Integer.valueOf(total.intValue() + child.getChildSum().intValue());
      }
    }
    return total;
  }
  
  public int getIndex()
  {
    return this.index;
  }
  
  /**
   * Uses the subtree sum when it is non-null, otherwise falls back to this section's
   * SelectionProvider maximum; the subtree is walked a second time for the returned value.
   */
  public Integer getScore()
  {
    if (getChildSum() != null) {
      return getChildSum();
    }
    return this.provider.getProvider(SelectionProvider.class).getMaximum();
  }
  
  public int countCompleted()
  {
    int count = 0;
    // Only this node's own entries are examined, never those of child nodes.
    for (ItemJournalEntry entry : this.entries)
    {
      if (entry.isSeen() && entry.isGraded() && entry.isAnswered() && entry.isCorrect()) {
        count++;
      }
    }
    return count;
  }
  
  public int countPending()
  {
    int count = 0;
    for (ItemJournalEntry entry : this.entries)
    {
      // The grading clause reduces to "not graded-and-correct", so seen, answered, unflagged
      // entries count unless already graded correct.
      if (entry.isSeen() && entry.isAnswered() && !entry.isMarkedForReview()
        && ((entry.isGraded() && !entry.isCorrect()) || !entry.isGraded())) {
        count++;
      }
    }
    return count;
  }
  
  public int countFlagged()
  {
    int count = 0;
    for (ItemJournalEntry entry : this.entries)
    {
      // Flagged entries count only when answered; unanswered ones, flagged or not, are counted by
      // countUnanswered.
      if (entry.isMarkedForReview() && entry.isAnswered()) {
        count++;
      }
    }
    return count;
  }
  
  public int countUnanswered()
  {
    int count = 0;
    for (ItemJournalEntry entry : this.entries)
    {
      if (!entry.isAnswered()) {
        count++;
      }
    }
    return count;
  }
  
  public ResultNode getParent()
  {
    return this.parent;
  }
  
  public ProviderContext getProvider()
  {
    return this.provider;
  }
  
  public boolean isComplete()
  {
    return this.provider.isComplete();
  }
  
  void setParent(ResultNode parent)
  {
    this.parent = parent;
  }
}
