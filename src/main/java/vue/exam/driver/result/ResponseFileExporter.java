/*
 * Builds the response-files table, one row per file tied to a response model, from one of two
 * sources. If the delivery session has previous results, it copies four fields of each record from
 * the response-files section of the result file found through the configuration, and stops there.
 * Otherwise it walks the sequencer journal's item entries, splits each non-empty response into
 * paths and resolves each path through the archive registry. Registry lookups supply the name,
 * location and checksum columns. For audio responses whose path is not registered, it first tries
 * a restore through the archive restorer.
 */
package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.util.Validator;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.info.Delivery;
import vue.exam.driver.init.DeliveryConfiguration;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveRegistry;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveRestorer;

public class ResponseFileExporter implements ResultTableSource {

    private static final Category log = Logger.getLogger(ResponseFileExporter.class);

    private static final char WILDCARD = '*';

    /**
     * Passed to String.split, so it is read as a regular expression, not as literal text.
     */
    private static final String pathSeparator = decode("");

    /**
     * Also used as field indexes when copying previous-result records, so those records must store
     * id, name, size and path in this order.
     */
    private static final int ID_COLUMN = 0;
    private static final int NAME_COLUMN = 1;
    private static final int SIZE_COLUMN = 2;
    private static final int PATH_COLUMN = 3;

    /**
     * Indexes 1, 2 and 8 name the checked arguments; the others supply the description, error and
     * log messages, %s format strings, and the archive folder and suffix used for restores.
     */
    private static final String[] TEXT = {
            decode("\0349\177z\035 /iL\033\"9\177"), // "ResponseFiles"
            decode(""),
            decode(""),
            decode(":=nf\027"), // "table"
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private final ArchiveRegistry fileHelper;
    private final Sequencer sequencer;
    private final DeliveryConfiguration configuration;

    private final Delivery info;

    private final ArchiveRestorer archiver;

    public ResponseFileExporter(ArchiveRegistry fileHelper, Sequencer sequencer,
                                DeliveryConfiguration configuration,
                                Delivery info,
                                ArchiveRestorer archiver) {
        // Only the registry and sequencer are checked. The configuration is used only on the
        // previous-results path, and the archiver only for audio restores.
        Validator.notNull(TEXT[2], fileHelper);
        Validator.notNull(TEXT[1], sequencer);
        this.fileHelper = fileHelper;
        this.sequencer = sequencer;
        this.configuration = configuration;
        this.info = info;
        this.archiver = archiver;
    }

    @Override
    public String getName() {
        return TEXT[0];
    }

    @Override
    public String getDescription() {
        return TEXT[3];
    }

    @Override
    public void writeTo(TableWriter writer) {
        // The writer is checked before anything is written, so a null writer fails before the
        // header.
        Validator.notNull(TEXT[8], writer);
        writer.writeHeader(Arrays.asList(ExamResultFile.RESPONSE_FILES_FIELDS));
        int rowCount = 0;

        // rows are then taken from the existing result file instead of the sequencer
        if (info != null && info.getSession().hasPreviousResults()) {
            ExamResultFileLoader r = new ExamResultFileLoader();
            // The previous results are read from the configured result directory and file name, so
            // the configuration must be non-null when the session has previous results.
            ExamResultFile f = r.load(new File(configuration.getResultDirectory(),
                                               configuration.getResultFileName()));

            try {
                ExchangeFileSection s = f.getResponseFilesSection();

                // A missing section leaves the table with just its header.
                if (s != null) {
                    Iterator<ExchangeFileRecord> it = s.getRecords();
                    while (it.hasNext()) {
                        ResultRow row = new ResultRow(writer);

                        ExchangeFileRecord rec = it.next();
                        row.set(ID_COLUMN, rec.getField(ID_COLUMN));
                        row.set(NAME_COLUMN, rec.getField(NAME_COLUMN));
                        row.set(SIZE_COLUMN, rec.getField(SIZE_COLUMN));
                        row.set(PATH_COLUMN, rec.getField(PATH_COLUMN));

                        try {
                            // The counter advances before the write, but a failure ends the export
                            // anyway.
                            writer.writeRow(String.valueOf(rowCount++), row);
                        } catch (TableWriter.TableWriterException e) {
                            throw new RuntimeException(String.format(TEXT[10],
                                                                     row.describe()),
                                                       e);
                        }
                    }
                }
            } catch (ExchangeFileException e) {
                // Errors raised while reading the section or its records become unchecked and
                // abort the export.
                throw new RuntimeException(TEXT[4], e);
            }

            // Returning here keeps sequencer-based rows from being added after the copied ones.
            return;
        }

        // Read once per call and passed unchanged to every restore attempt.
        String archiveSuffix = TEXT[7];
        String archiveFolder = TEXT[6];
        // Read straight from the sequencer's journal, without the section table the other
        // exporters use.
        ItemJournalEntry[] entries = sequencer.getJournal().getItemEntries();

        for (ItemJournalEntry entry : entries) {
            ResponseModel[] models = entry.getResponseModels();

            for (ResponseModel m : models) {
                String response = m.getResponse();

                String[] paths;
                // The single-pass do/while lets break skip a model with a null or empty response
                // without nesting the rest.
                do {
                    if (response == null) {
                        break;
                    }

                    if (response.isEmpty()) {
                        break;
                    }

                    // A response naming two files joined by the separator, such as "a" then "b",
                    // yields two paths and, if both resolve, two rows with consecutive keys.
                    paths = response.split(pathSeparator);

                    // Limits the info log to once per model, at its first path that gets a row.
                    boolean first = true;

                    for (String p : paths) {
                        File file = new File(p);
                        String name = fileHelper.lookupPath(file);
                        // Unregistered paths of non-audio responses are skipped without a row or
                        // log entry. Audio ones are logged as errors, restored, and then looked up
                        // again.
                        if (name == null) {
                            if (!ItemResultType.AUDIO_RESPONSE.getID().equalsIgnoreCase(m.getResultType())) {
                                continue;
                            }
                            log.error(TEXT[5] + p);
                            try {
                                archiver.restore(p, archiveFolder, archiveSuffix, fileHelper);
                                name = fileHelper.lookupPath(file);
                            } catch (Exception e) {
                                log.error(TEXT[13] + p
                                      + TEXT[9]
                                      + e.getMessage());
                                continue;
                            }
                        }

                        String id = m.getId();


                        if (first) {
                            log.info(String.format(TEXT[11], id));
                            first = false;
                        }

                        ResultRow row = new ResultRow(writer);
                        row.set(ID_COLUMN, id);
                        row.set(NAME_COLUMN, name);
                        // The size column holds the registry's location for the file and the path
                        // column its checksum.
                        row.set(SIZE_COLUMN, fileHelper.getLocation(file));
                        row.set(PATH_COLUMN, fileHelper.getChecksum(file));

                        try {
                            writer.writeRow(String.valueOf(rowCount), row);
                            // Incremented only after a successful write, so row keys stay
                            // consecutive from "0".
                            rowCount++;
                        } catch (TableWriter.TableWriterException e) {
                            // The message includes the row's own description for the row that
                            // failed.
                            throw new RuntimeException(String.format(TEXT[12],
                                                                     row.describe()),
                                                       e);
                        }
                    }

                } while (false);
            }
        }
    }

    // Text constants are stored XOR-masked and unmasked when the class loads.
    private static String decode(String masked) {
        // Same position-cycled XOR as in the other exporters, with its own five masks; index 3,
        // for example, uses mask 10.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
