/*
 * Flattens item journal entries into indexed lists for a results table: the entries whose section
 * records outcomes, the distinct objective items in first-seen order, and the sections in
 * first-seen order, each mapped to a ResultNode in a parent-child tree. build fills all four
 * collections and clears them first, so the getters reflect only the latest build. The static
 * helpers copy exchange-file section records into a TableWriter: resolveFieldIndexes turns field
 * names into column indexes, which writeRecords then uses to fill each row.
 */
package vue.exam.driver.result;

import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.EntryQuery;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

public class SectionResultTable
{
  /**
   * Returned as the live list by getEntries, unlike items and sections, which are exposed as
   * unmodifiable views.
   */
  private final List<ItemJournalEntry> entries = new ArrayList();
  
  private final List<ComponentRef> items = new ArrayList();
  private final List<ProviderContext> sections = new ArrayList();
  
  public List<ItemJournalEntry> getEntries()
  {
    return this.entries;
  }
  
  public int indexOfEntry(ItemJournalEntry entry)
  {
    return this.entries.indexOf(entry);
  }
  
  public int indexOfItem(ComponentRef item)
  {
    return this.items.indexOf(item);
  }
  
  public List<ComponentRef> getItems()
  {
    return Collections.unmodifiableList(this.items);
  }
  
  /**
   * Every section added to the sections list gets exactly one node here, created during build.
   */
  private final Map<ProviderContext, ResultNode> nodes = new HashMap();
  
  public ResultNode getNode(ProviderContext section)
  {
    return this.nodes.get(section);
  }
  
  public int indexOfSection(ProviderContext section)
  {
    return this.sections.indexOf(section);
  }
  
  public List<ProviderContext> getSections()
  {
    return Collections.unmodifiableList(this.sections);
  }
  
  public void build(EntryQuery query)
  {
    this.sections.clear();
    this.entries.clear();
    this.nodes.clear();
    this.items.clear();
    for (ItemJournalEntry entry : query.getItemEntries())
    {
      ProviderContext section = entry.getContext();
      // Entries from sections that do not record outcomes are skipped entirely, contributing no
      // entry, items or nodes.
      if (!section.getProvider(SectionControl.class).isRecordOutcome()) {
        continue;
      }
      this.entries.add(entry);
      for (ComponentRef item : entry.getObjectives())
      {
        if (!this.items.contains(item)) {
          this.items.add(item);
        }
      }
      // Walk up the section hierarchy, creating a node per section and linking it to its parent;
      // the top-level section is only included when it is the entry's own section
      ResultNode child = null;
      ProviderContext current = section;
      // Example: an entry in section C under B under root A creates nodes for C and B, with C as
      // B's child; A gets no node because it has no parent and is not the entry's own section.
      while ((current != null) && ((current.getParent() != null) || (current == section)))
      {
        // Reaching a known section ends the walk and hangs the chain built so far under its
        // existing node; that section's ancestors were already handled when it was first added.
        if (this.sections.contains(current))
        {
          if (child != null)
          {
            ResultNode existing = this.nodes.get(current);
            
            child.setParent(existing);
            existing.addChild(child);
          }
          break;
        }
        this.sections.add(current);
        // The index equals the section's position in the list, matching indexOfSection.
        ResultNode node = new ResultNode(current, this.sections.size() - 1);
        
        this.nodes.put(current, node);
        if (child != null)
        {
          child.setParent(node);
          node.addChild(child);
        }
        child = node;
        current = current.getParent();
      }
      // The entry's own section always has a node at this point, either just created or found
      // already in the list.
      this.nodes.get(section).addEntry(entry);
    }
  }
  
  /**
   * Exception messages for the static helpers: index 0 is prefixed to a missing field name, and
   * index 1 wraps writer failures.
   */
  private static final String[] strings = { decode(""), decode("") };
  
  // Strings are stored XOR-encoded with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 60;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 126;
          break;
        default:
          key = 34;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // Interned, so equal decoded messages share one String instance.
    return new String(chars).intern();
  }
  
  public static void writeRecords(ExchangeFileSection eqxSection, TableWriter target, int[] fieldIndexes)
  {
    try
    {
      for (Iterator iRecords = eqxSection.getRecords(); iRecords.hasNext();)
      {
        ExchangeFileRecord record = (ExchangeFileRecord)iRecords.next();
        // Builds one row per record, with column i taken from record field fieldIndexes[i], and
        // writes it under the record's name.
        ResultRow rslt = new ResultRow(target);
        for (int i = 0; i < fieldIndexes.length; i++) {
          rslt.setField(i, record.getField(fieldIndexes[i]));
        }
        target.writeRow(record.getName(), rslt);
      }
    }
    catch (TableWriter.TableWriterException ex)
    {
      // The checked writer exception is rethrown unchecked, keeping the original as its cause.
      throw new RuntimeException(strings[1], ex);
    }
  }
  
  /**
   * Maps each requested field name, in order, to its column index in the section; the first name
   * with a negative index aborts with an exception naming that field.
   */
  public static int[] resolveFieldIndexes(ExchangeFileSection eqxSection, String[] fields)
  {
    int[] fieldIndexes = new int[fields.length];
    
    for (int i = 0; i < fieldIndexes.length; i++)
    {
      int fieldIndex = eqxSection.getFieldIndex(fields[i]);
      if (fieldIndex >= 0)
      {
        fieldIndexes[i] = fieldIndex;
      }
      else
      {
        throw new RuntimeException(strings[0] + fields[i]);
      }
    }
    return fieldIndexes;
  }
}
