/*
 * Tests a single item journal entry; FilterConditionParser builds trees of these.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

interface ResultFilter
{
  boolean matches(ItemJournalEntry entry);
}
