/*
 * Builds an exam result exchange file from the sequencer journal, provider contexts, history
 * recorder and startup file, then writes it to the output file. build() first runs
 * collectJournalRows, which fills shared state: the recorded item rows, a tree of ItemGroups keyed
 * by provider context, a zero-based index of objective components and a map from definition keys
 * to record numbers. The table sources, then the item history, events, journal comment, timing and
 * review builders, each add a section only when it holds records, and several of them read that
 * shared state. Any existing output file is renamed aside first and deleted only once the write
 * completes without an exception.
 */
package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;
import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.util.FileUtils;
import vue.exam.driver.control.items.ComponentRef;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.audit.ItemHistoryAuditor.HistoryField;
import vue.exam.driver.control.providers.audit.ItemHistoryRecord;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.providers.timing.TimingRecord;
import vue.exam.driver.control.sequencing.EntryQuery;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewEvent;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.history.event.HistoryEvent;
import vue.exam.driver.info.Delivery;

/**
 * The collections below start empty and are filled during build() without ever being cleared, so a
 * second build() on one instance would add every row and group again.
 */
final class ExamResultWriter implements ResultBuilder
{
   private final StartupFile startupFile;
   private final File outputFile;
   private final Delivery examInfo;
   private final ProviderRegistry controlProvider;
   private final EntryQuery sequencer;
   private final HistoryRecorder historyRecorder;
   private final FileOpener fileOpener;
   
   /**
    * Holds one row per item entry whose context records outcomes, in sequencer order; it is
    * package-private, so package classes handed this writer, such as the comparator built in
    * buildAuditSection, can read it.
    */
   final List<JournalRow> journalRows = new LinkedList<JournalRow>();
   /**
    * Filled by collectJournalRows for every item context and its ancestors below the root; the
    * review and timing builders use it to turn a context into a group id.
    */
   private final Map<ProviderContext,ItemGroup> itemGroupByContext = new HashMap<ProviderContext,ItemGroup>();
   /**
    * Groups in creation order, which is also their id order, since ids are handed out from a
    * counter starting at 0.
    */
   private final Collection<ItemGroup> itemGroups = new LinkedList<ItemGroup>();
   /**
    * Maps each definition record's key field to its record name parsed as an int; a name that is
    * not numeric fails with NumberFormatException during collectJournalRows.
    */
   private final Map<String,Integer> recordIndexByKey = new HashMap<String,Integer>();
   private final Collection<ComponentRef> usedComponents = new LinkedList<ComponentRef>();
   /**
    * Gives each distinct objective component its position in usedComponents, in the order the
    * components were first met.
    */
   private final Map<ComponentRef,Integer> componentIndex = new HashMap<ComponentRef,Integer>();
   
   /**
    * The in-memory file that every built section is put into; build() serializes it once at the
    * end.
    */
   private final ExchangeFile exchangeFile;
   
   /**
    * Caller-supplied sources first, then the five fixed sources added by the constructor, which
    * build() runs in that order.
    */
   private final List<ResultTableSource> sectionBuilders;

   ExamResultWriter(StartupFile startupFile, File outputFile, Delivery examInfo, ProviderRegistry controlProvider, EntryQuery sequencer, HistoryRecorder historyRecorder, List<ResultTableSource> sectionBuilders, FileOpener fileOpener)
   {
      this.startupFile = startupFile;
      this.outputFile = outputFile;
      this.examInfo = examInfo;
      this.controlProvider = controlProvider;
      this.sequencer = sequencer;
      this.historyRecorder = historyRecorder;
      this.fileOpener = fileOpener;
      
      // Copied so the five fixed sources are appended to a private list and the caller's list is
      // left unchanged.
      List<ResultTableSource> copyOfSectionBuilders = new ArrayList<ResultTableSource>(sectionBuilders);
      copyOfSectionBuilders.add(new ConfigSection(startupFile));
      copyOfSectionBuilders.add(new ScoreSection(startupFile));
      copyOfSectionBuilders.add(new TimeSection(startupFile));
      copyOfSectionBuilders.add(new GradeSection(startupFile));
      copyOfSectionBuilders.add(new MetaSection(startupFile));
      
      this.sectionBuilders = copyOfSectionBuilders;
      
      // The exchange file takes the output file's bare name, strings[20], and the descriptor set
      // from ExamResultFile.
      exchangeFile = new ExchangeFile(outputFile.getName(), strings[20], ExamResultFile.descriptors);
   }
   
   /**
    * Returns null when the recorder has no events, so build() adds no events section; otherwise
    * writes one six-field record per event in the recorder's iteration order, and any failure
    * while appending becomes a RuntimeException.
    */
   private ExchangeFileSection buildEventsSection()
   {
      final Collection<HistoryEvent> ec = historyRecorder.getEvents();
      if (ec.isEmpty())
         return null;
      final ExchangeFileSection result = new ExchangeFileSection(exchangeFile,
                                                                 strings[40],
                                                                 strings[19],
                                                                 ExamResultFile.EVENTS_FIELDS);
      
      try
      {
         // Event record names start at 1 (1, 2, 3, …), unlike the review and timing sections,
         // whose names start at 0.
         int nextId = 1;
         for (HistoryEvent event : ec)
         {
            final String[] fields = new String[6];
            fields[0] = event.getTimeStamp();
            fields[1] = event.getComponentType();
            fields[2] = event.getComponentName();
            fields[3] = event.getTrigger();
            fields[4] = event.getEventCode();
            fields[5] = event.getEventData();
            result.appendRecord(String.valueOf(nextId++), fields);
         }
      }
      catch (Exception e)
      {
         throw new RuntimeException(strings[39], e);
      }
      
      return result;
   }
   
   /**
    * Builds one column header for the timestamp plus one per FIELD_LABELS entry, then writes the
    * history records of every seen, history-enabled item, sorted and numbered from 1. On a restart
    * it returns the section with headers but no records, which build() then leaves out because the
    * count is zero.
    */
   private ExchangeFileSection buildAuditSection()
   {
      // Capacity is the label count plus one for the leading timestamp column.
      final List<String> columnHeaders = new ArrayList<String>(FIELD_LABELS.values().size()+1);
      columnHeaders.add(strings[15]);
      columnHeaders.addAll(FIELD_LABELS.values());
      final ExchangeFileSection result = new ExchangeFileSection(exchangeFile, strings[18], strings[19], columnHeaders.toArray(new String[columnHeaders.size()]));
      
      if (examInfo.getAttempt().isRestart())
         return result;
      
      // Links each history record back to its journal row so the comparator can consult the row
      // while sorting.
      final Map<ItemHistoryRecord,JournalRow> r2r = new HashMap<ItemHistoryRecord,JournalRow>(journalRows.size()*2);
      final List<ItemHistoryRecord> records = new ArrayList<ItemHistoryRecord>(journalRows.size()*2);
      
      for (JournalRow row : journalRows)
      {
         final ItemJournalEntry itemEntry = row.getItemJournalEntry();
         // The history flag attribute is cast and unboxed, so every item context must carry it;
         // only items that were also seen contribute records.
         if (((Boolean)itemEntry.getContext().getContentNode().getAttribute(AttributeKey.ITEM_HISTORY_ENABLED)) && itemEntry.isSeen())
         {
            final AuditProvider itemControl = itemEntry.getContext().getProvider(AuditProvider.class);
            final Map<?, ?> itemHistoryMap = itemControl.getAuditData(itemEntry, false);
            // The audit map holds the item's history list under key strings[17]; an item without
            // that entry contributes nothing.
            final List<ItemHistoryRecord> itemHistory = (List<ItemHistoryRecord>) itemHistoryMap.get(strings[17]);
            if (itemHistory != null)
            {
               for (final ItemHistoryRecord record : itemHistory)
               {
                  // Keys compare with ItemHistoryRecord's equals, so a record equal to one already
                  // mapped replaces that record's row.
                  r2r.put(record, row);
               }
               records.addAll(itemHistory);
            }
         }
      }
      
      // Collections.sort is stable, so records the comparator treats as equal keep their
      // collection order: journal row order first, then each item's list order.
      Collections.sort(records, new FontEvent(this, r2r));
      
      // write the records
      int nextId = 1;
      
      for (ItemHistoryRecord record : records)
      {
         final List<String> fieldValues = new ArrayList<String>(columnHeaders.size());
         // first column is the local time stamp of the item history record
         fieldValues.add(DATE_FORMAT .format(new Date(record.getTimestamp())));
         // EnumMap iterates in HistoryField order, the same order used for the headers, so each
         // value falls under its own column; an absent field is written as an empty string.
         for (Map.Entry<HistoryField, String> entry : FIELD_LABELS.entrySet())
         {
            final Object field = record.getFields().get(entry.getKey());
            fieldValues.add(field == null ? "" : String.valueOf(field));
         }
         
         try
         {
            // The counter advances even though a failed append throws, and the failure ends the
            // whole build.
            result.appendRecord(String.valueOf(nextId++), fieldValues);
         }
         catch (ExchangeFileException e)
         {
            throw new RuntimeException(strings[16], e);
         }
      }
      
      return result;
   }
   
   /**
    * Scans every sequencer entry, not only item entries, and keeps those whose context records
    * outcomes and whose action starts a timed or untimed review; such entries are treated as
    * ReviewEvents. Returns null when none qualify.
    */
   private ExchangeFileSection buildReviewSection()
   {
      final ExchangeFileSection result = new ExchangeFileSection(exchangeFile,
                                                                 strings[12],
                                                                 strings[11],
                                                                 ExamResultFile.REVIEW_FIELDS);
      
      for (JournalEntry entry : sequencer.getEntries())
      {
         if (hasSectionControl(entry))
         {
            if ((entry.getAction() == SequencerAction.BEGIN_UNTIMED_REVIEW) || (entry.getAction() == SequencerAction.BEGIN_TIMED_REVIEW))
            {
               final String[] fields = new String[result.getFieldCount()];
               
               final String id;
               // The root context has no group and gets an empty id. Any other context must
               // already have a group from collectJournalRows, because a missing group makes get
               // return null and getId fail.
               if (controlProvider.getRootContext().equals(entry.getContext()))
               {
                  id = "";
               }
               else
               {
                  final ItemGroup itemGroup = itemGroupByContext.get(entry.getContext());
                  id = Integer.toString(itemGroup.getId());
               }
               
               fields[0] = id;
               fields[1] = ((ReviewEvent)entry).getReviewMode().toString();
               fields[2] = Long.toString(((ReviewEvent)entry).getStartTime());
               fields[3] = Long.toString(((ReviewEvent)entry).getEndTime());
   
               try
               {
                  // Each record is named by the count before it is appended, so names run 0, 1, 2.
                  result.appendRecord(String.valueOf(result.getRecordCount()), fields);
               }
               catch (ExchangeFileException e)
               {
                  throw new RuntimeException(strings[13], e);
               }
            }
         }
      }
      
      return (result.getRecordCount() > 0) ? result : null;
   }
   
   /**
    * Builds a twelve-column timing section. On a restart it copies the matching rows of the
    * previous results file. Otherwise it writes one row per record from the root TimingProvider.
    * Returns null when the section ends up empty.
    */
   private ExchangeFileSection buildTimingSection()
   {
      final ExchangeFileSection result = new ExchangeFileSection(exchangeFile,
                                                                 strings[22],
                                                                 strings[38],
                                                                 new String[] {strings[31], strings[25], strings[37], strings[23], strings[35], strings[29], strings[27], strings[33], strings[28], strings[32], strings[24], strings[30]});
      
      
      
      // The timing provider comes from the root context, and its records are fetched before the
      // branch even though only the non-restart path uses them.
      final TimingProvider tp = controlProvider.getRootContext().getProvider(TimingProvider.class);
      
      final List<TimingRecord> timingRecords = tp.getTimingRecords();

      if (examInfo.getAttempt().isRestart())
      {
         
         // The previous results file is loaded from the startup file's results directory and file
         // name.
         final ExamResultFile prev = new ExamResultFileLoader().load(new File(startupFile.getResultsDirectory(), startupFile.getResultsFileName()));
         try
         {
            // this is a list of contexts in the results file
            final ExchangeFileSection resultsParadata = prev.getTimeAdjustmentDataSection();
            if (resultsParadata != null) // may be null
            {
               // this is a list of contexts we care about
               final Set<String> keys = new HashSet<String>();
               // Keys come from section strings[21] of the file under construction, so they exist
               // only if build() has already put that section; timing is built after the table
               // sources for this reason.
               final Iterator<ExchangeFileRecord> iterator = exchangeFile.getSection(strings[21]).getRecords();
               final int startFieldIndex = exchangeFile.getSection(strings[21]).getFieldIndex(strings[34]);
               final int resultsContextFieldIndex = resultsParadata.getFieldIndex(strings[23]);
               while(iterator.hasNext())
               {
                  final ExchangeFileRecord record = iterator.next();
                  final String startKey = record.getField(startFieldIndex);
                  keys.add(startKey);
               }
               // now copy data from the results file we care about into the return value section
               for(int resultsRecordIndex = 0; resultsRecordIndex < resultsParadata.getRecordCount(); ++resultsRecordIndex)
               {
                  final ExchangeFileRecord resultsRecord = resultsParadata.getRecord(resultsRecordIndex);
                  final String resultsContext =  resultsRecord.getField(resultsContextFieldIndex); // this is the column used as a key
                  if (keys.contains(resultsContext))
                  {
                     result.appendRecord(resultsRecord.getName(), resultsRecord.getFields());
                  }
               }
            }
         }
         catch (ExchangeFileException e)
         {
            // The message includes the previous file's name, so the failing file can be
            // identified.
            throw new RuntimeException(strings[36] + prev.getName(), e);
         }
      }
      else
      {
         try
         {
            for (TimingRecord record : timingRecords)
            {
               final String[] fields = new String[result.getFieldCount()];
               
               final ItemGroup g;
               // The provider is cast to ControlProvider only to reach its own context; records
               // for that context get an empty group column.
               if (((ControlProvider)tp).getContext().equals(record.getContext()))
               {
                  // top level never goes in item group
                  g = null;
               }
               else
               {
                  // A context that had no recorded items has no group, so g is null here and the
                  // group column is written as an empty string.
                  g = itemGroupByContext.get(record.getContext());
               }
               
               // Each fields[i] fills the i-th header of the array above, in the same order:
               // index, type, status, group id, then the eight time values.
               fields[0] = String.valueOf(record.getIndex());
               fields[1] = record.getType().toString();
               fields[2] = record.getStatus().toString();
               fields[3] = (g != null) ? Integer.toString(g.getId()) : "";
               fields[4] = Long.toString(record.getStartTime());
               fields[5] = Long.toString(record.getEndTime());
               fields[6] = Long.toString(record.getElapsedTime());
               fields[7] = Long.toString(record.getPausedTime());
               fields[8] = Long.toString(record.getTimeLimit());
               fields[9] = Long.toString(record.getRemainingTime());
               fields[10] = Long.toString(record.getExtension());
               fields[11] = Long.toString(record.getAdjustment());
               // Names follow the record count, so rows are named 0, 1, 2 in the provider's record
               // order.
               result.appendRecord(String.valueOf(result.getRecordCount()), fields);
            }
         }
         catch (ExchangeFileException e)
         {
            throw new RuntimeException(strings[26], e);
         }
      }
      
      return (result.getRecordCount() > 0) ? result : null;
   }
   
   /**
    * Writes one three-field record per journal row with a non-empty comment, named by the item id,
    * with the fixed marker strings[2] in the first field; returns null when no row has a comment.
    */
   private ExchangeFileSection buildJournalSection()
   {
      final ExchangeFileSection result = new ExchangeFileSection(exchangeFile, strings[4], strings[7], new String[] {strings[3], strings[2], strings[6]});
            
      
      for (JournalRow row : journalRows)
      {
         final ItemJournalEntry itemEntry = row.getItemJournalEntry();
         final String comment = itemEntry.getComment();
         // Both a null comment and an empty comment skip the row.
         if (comment == null)
            continue;
         if (comment.length() <= 0)
            continue;
         
         final String[] fields = new String[result.getFieldCount()];
         fields[0] = strings[2];
         fields[1] = itemEntry.getItemId();
         fields[2] = itemEntry.getComment();
         try
         {
            result.appendRecord(itemEntry.getItemId(), fields);
         }
         catch (ExchangeFileException e)
         {
            throw new RuntimeException(strings[5], e);
         }
      }
      
      if (result.getRecordCount() > 0)
         return result;
      
      return null;
   }
   
   /**
    * Wraps the startup file's checked ExchangeFileException as an unchecked exception so
    * collectJournalRows can call it directly.
    */
   private ExchangeFileSection loadDefinitionSection()
   {
      try
      {
         return startupFile.getDefinitionData();
      }
      catch (ExchangeFileException e)
      {
         throw new RuntimeException(strings[14], e);
      }
   }
   
   /**
    * Example: item A in context C, with parent P whose parent is the root R. C gets group 0; P is
    * unknown and has a parent, so it gets group 1 with C nested under it; R has no parent, so the
    * walk stops. A later item in context D under P gets group 2 and is nested under the existing
    * group for P.
    */
   private void collectJournalRows()
   {
      int id = 0;
      for (ItemJournalEntry entry : sequencer.getItemEntries())
      {
         final ProviderContext context = entry.getContext();
         // Entries whose context does not record outcomes get no row and no group, and their
         // objectives are never indexed.
         if (!hasSectionControl(entry))
            continue;
            
         final JournalRow row = new JournalRow(entry);
         this.journalRows.add(row);
         
         final ItemGroup group;
         // A group that already exists already had its ancestor chain linked when it was created,
         // so no walk is needed.
         if (itemGroupByContext.containsKey(context))
         {
            group = itemGroupByContext.get(context);
         }
         else
         {
            group = new ItemGroup(context, id++);
            this.itemGroups.add(group);
            itemGroupByContext.put(context, group);
            
            // create groups for the enclosing contexts that are not known yet
            ItemGroup child = group;
            ProviderContext parentContext = context.getParent();
            while (parentContext != null)
            {
               // The walk stops at the first ancestor that already has a group, since everything
               // above that ancestor was linked when it was created.
               if (itemGroupByContext.containsKey(parentContext))
               {
                  child.markNested();
                  itemGroupByContext.get(parentContext).addChild(child);
                  parentContext = null;  // cause the loop to end
               }
               else if (parentContext.getParent() == null)
               {
                  // An ancestor without a parent is the root, which never gets a group; the
                  // current child stays at top level, unnested.
                  parentContext = null;  // cause the loop to end
               }
               else
               {
                  // Creates a group for the unknown ancestor, nests the current child under it,
                  // and continues upward from that ancestor.
                  final ItemGroup parent = new ItemGroup(parentContext, id++);
                  this.itemGroups.add(parent);
                  itemGroupByContext.put(parentContext, parent);
                  
                  child.markNested();
                  parent.addChild(child);
                  
                  child = parent;
                  parentContext = parentContext.getParent();
               }
            }
         }
         
         // A row belongs only to the group of its own context; ancestor groups reach it through
         // their child groups.
         group.addRowToSection(row);
         row.markGrouped();
      }
      
      // Runs after every row is collected; contains compares components with equals, so each
      // distinct component gets one index, in first-seen order.
      for (JournalRow journalRow : journalRows)
      {
         final ItemJournalEntry itemJournalEntry = journalRow.getItemJournalEntry();
         for (ComponentRef componentRef : itemJournalEntry.getObjectives())
         {
            if (!usedComponents.contains(componentRef))
            {
               usedComponents.add(componentRef);
               componentIndex.put(componentRef, usedComponents.size()-1);  // index into zero not one
            }
         }
      }
      
      final ExchangeFileSection definitionSection = loadDefinitionSection();

      // A missing definition section is fatal, with message strings[1].
      if (definitionSection == null)
         throw new RuntimeException(strings[1]);

      // The key column is found by field name strings[0]; a later record with the same key
      // overwrites the earlier mapping.
      final int keyIndex = definitionSection.getFieldIndex(strings[0]);
      for (final Iterator<ExchangeFileRecord> iterator = definitionSection.getRecords(); iterator.hasNext();)
      {
         final ExchangeFileRecord record = iterator.next();
         recordIndexByKey.put(record.getField(keyIndex), Integer.parseInt(record.getName()));
      }
   }
   
   /**
    * Each context must provide a SectionControl; the result is that provider's isRecordOutcome
    * flag.
    */
   private static boolean hasSectionControl(JournalEntry entry)
   {
      final SectionControl sectionControl = entry.getContext().getProvider(SectionControl.class);
      return sectionControl.isRecordOutcome();
   }
   
   /**
    * Runs collectJournalRows first, because several builders below read its rows and groups; the
    * table sources come before timing so that a restart can read a section they put. The file is
    * written only after every section is built.
    */
   @Override
   public void build()
   {
      collectJournalRows();
      
      for (ResultTableSource tableSource : sectionBuilders)
      {
         // Each source gets a fresh table writer; its section is put only if the source wrote at
         // least one record.
         final ExchangeFileTableWriter exchangeFileTableWriter = new ExchangeFileTableWriter(exchangeFile, tableSource.getName(), tableSource.getDescription());
         tableSource.writeTo(exchangeFileTableWriter);
         if (exchangeFileTableWriter.getRecordCount() > 0)
         {
            exchangeFile.putSection(exchangeFileTableWriter.getSection());
         }
      }

      final ExchangeFileSection itemHistorySection = buildAuditSection();
      // The audit section is never null, but it is empty on a restart or when there is no history,
      // so the count is checked too.
      if (itemHistorySection != null && itemHistorySection.getRecordCount() > 0)
         exchangeFile.putSection(itemHistorySection);
      
      final ExchangeFileSection eventsSection = buildEventsSection();
      if (eventsSection != null)
         exchangeFile.putSection(eventsSection);
      
      final ExchangeFileSection journalSection = buildJournalSection();
      if (journalSection != null)
         exchangeFile.putSection(journalSection);
      
      final ExchangeFileSection atomSection = buildTimingSection();
      if (atomSection != null)
         exchangeFile.putSection(atomSection);
         
      final ExchangeFileSection reviewSection = buildReviewSection();
      if (reviewSection != null)
      {
         exchangeFile.putSection(reviewSection);
      }
         
      File tmpFile = null;
      // An existing output file is moved to a unique name rather than overwritten; a null result
      // from the rename counts as failure, and the message is strings[9] followed by the path and
      // a quote.
      if (outputFile.exists())
      {
         tmpFile = FileUtils.renameToUnique(outputFile);
         if (tmpFile == null)
            throw new RuntimeException(strings[9]+outputFile+'\'');
      }
      
      BufferedWriter writer = null;
      try
      {
         // The opener must return a BufferedWriter, because the result is cast to one.
         writer = (BufferedWriter) fileOpener.open(outputFile);
         exchangeFile.write(writer);
      }
      catch (ExchangeFileException e)
      {
         throw new RuntimeException(strings[10], e);
      }
      catch (FileNotFoundException e)
      {
         throw new RuntimeException(strings[9]+outputFile+'\'', e);
      }
      catch (IOException e)
      {
         throw new RuntimeException(strings[10], e);
      }
      finally
      {
         // A failure while closing is only logged and not rethrown, so the code goes on to delete
         // the renamed old file.
         if (writer != null)
         {
            try
            {
               writer.close();
            }
            catch (IOException e)
            {
               LOG.error(strings[8]+e.getMessage());
            }
         }
      }
      
      // Reached only when the write did not throw; tmpFile is null when no output file existed
      // beforehand.
      FileUtils.deleteIfExists(tmpFile);
   }
   
   /**
    * Filled by the static block below and indexed throughout the class; it must be set before
    * DATE_FORMAT, which reads slot 41.
    */
   private static final String[] strings;
   
   /**
    * Every slot starts with the fill value, some slots are then replaced, and each slot passes
    * through xorToChars and then charsToString.
    */
   static
   {
      final String[] encoded = new String[42];
      java.util.Arrays.fill(encoded, "");
      encoded[2] = ",V\0064"; // "Item"
      encoded[3] = "1[\023<"; // "Type"
      encoded[4] = "/M\026+D\004N"; // "Journal"
      encoded[6] = "&M\0164O\013V"; // "Comment"
      encoded[7] = "\021C\0015O"; // "table"
      encoded[11] = "\021C\0015O"; // "table"
      encoded[12] = "7G\0250O\022"; // "Review"
      encoded[15] = "1K\016<y\021C\016)"; // "TimeStamp"
      encoded[18] = ",V\0064b\014Q\0276X\034"; // "ItemHistory"
      encoded[19] = "\021C\0015O"; // "table"
      encoded[20] = " Z\0024x\000Q\0265^"; // "ExamResult"
      encoded[22] = "1K\016<k\001H\026*^\010G\015-n\004V\002"; // "TimeAdjustmentData"
      encoded[23] = "&M\015-O\035V"; // "Context"
      encoded[24] = " Z\027<D\026K\0147"; // "Extension"
      encoded[25] = "1[\023<"; // "Type"
      encoded[27] = " N\002)Y\000F70G\000"; // "ElapsedTime"
      encoded[28] = "1K\016<f\014O\012-"; // "TimeLimit"
      encoded[29] = " L\007\015C\010G"; // "EndTime"
      encoded[30] = "$F\011,Y\021O\0067^"; // "Adjustment"
      encoded[31] = ",L\007<R"; // "Index"
      encoded[32] = "7G\0168C\013K\015>~\014O\006"; // "RemainingTime"
      encoded[33] = "5C\026*O\001v\0124O"; // "PausedTime"
      encoded[35] = "6V\002+^1K\016<"; // "StartTime"
      encoded[37] = "6V\002-_\026"; // "Status"
      encoded[38] = "\021C\0015O"; // "table"
      encoded[40] = " T\0067^\026"; // "Events"
      final String[] decoded = new String[42];
      for (int index = 0; index < decoded.length; index++)
      {
         decoded[index] = charsToString(xorToChars(encoded[index]));
      }
      strings = decoded;
   }
   
   private static final Category LOG = Logger.getLogger(ExamResultWriter.class);
   
   /**
    * EnumMap keeps HistoryField order, which fixes the column order in buildAuditSection for
    * headers and values alike.
    */
   private static final Map<HistoryField,String> FIELD_LABELS = new EnumMap<HistoryField,String>(HistoryField.class);
   
   static
   {
      FIELD_LABELS.put(HistoryField.EXAM_STATE, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.RESPONSE, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.ALT_RESPONSE, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.IS_CORRECT, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.TIME_SECONDS, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.WEIGHT, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.TIME_MILLESECONDS, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.COMMENT_TIME, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.PLOT_TIME, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.THETA, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.SEM, charsToString(xorToChars("")));
      FIELD_LABELS.put(HistoryField.GUID, charsToString(xorToChars("")));
   }

   /**
    * Static fields are set in textual order, so strings is already filled here; SimpleDateFormat
    * formats in the default time zone.
    */
   private static final DateFormat DATE_FORMAT = new SimpleDateFormat(strings[41]);

   // decoding of the encoded string literals: a single character is xored with 0x2A first
   private static char[] xorToChars(String s)
    {
      // toCharArray returns a new array, so xoring in place leaves the input string untouched.
      // Inputs of any length other than one pass through unchanged.
      char[] chars=s.toCharArray();
      if(chars.length!=1)return chars;
      chars[0]^=0x2A;
      return chars;
    }

    // every character is xored with a key that repeats every five positions
    private static String charsToString(char[] chars)
    {
      // Each character is xored by the key for its index modulo 5, in place: index 0 uses 'e', and
      // index 7 uses 'c' because 7 % 5 is 2. A one-character input is therefore changed twice, by
      // 0x2A and then by 'e'.
      for(int length=chars.length,index=0;index<length;index++)
        chars[index]^=switch (index%5) {case 0:yield 'e';case 1:yield '\"';case 2:yield 'c';case 3:yield 'Y';default: yield 0x2A;};
      // intern returns the pooled instance, so equal decoded strings share one object.
      return new String(chars).intern();
    }
}
