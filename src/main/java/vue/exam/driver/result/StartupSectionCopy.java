package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;
import com.vue.util.Validator;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A result table copied from the section of the same name of the startup file: a table section is copied
 * row by row, a section of name/value records record by record. Nothing is written if the startup file has
 * no such section.
 */
abstract class StartupSectionCopy implements ResultTableSource {

    private final StartupFile startupFile;
    private final String sectionName;

    StartupSectionCopy(StartupFile startupFile, String sectionName) {
        Validator.notNull("startupFile", startupFile);
        this.startupFile = startupFile;
        this.sectionName = sectionName;
    }

    @Override
    public String getName() {
        return sectionName;
    }

    @Override
    public String getDescription() {
        ExchangeFileSection section = startupFile.getSection(sectionName);
        return section == null ? null : section.getType();
    }

    @Override
    public void writeTo(TableWriter tableWriter) {
        ExchangeFileSection section = startupFile.getSection(sectionName);
        if (section == null) {
            return;
        }
        String[] fields = section.getFieldNames();
        if (fields != null) {
            tableWriter.writeHeader(Arrays.asList(fields));
            SectionResultTable.writeRecords(section, tableWriter, SectionResultTable.resolveFieldIndexes(section, fields));
            return;
        }
        Map<String, Object> records = new LinkedHashMap<String, Object>();
        for (Iterator<ExchangeFileRecord> it = section.getRecords(); it.hasNext();) {
            ExchangeFileRecord record = it.next();
            records.put(record.getName(), record.getField(0));
        }
        try {
            tableWriter.writeRecords(records);
        } catch (TableWriter.TableWriterException e) {
            throw new RuntimeException("The " + sectionName + " section could not be copied to the result", e);
        }
    }
}
