/*
 * Turns an item journal entry back into an Item.
 */
package vue.exam.driver.control.items;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

public interface ItemRestorer {
  Item restore(ItemJournalEntry itemEntry);
}
