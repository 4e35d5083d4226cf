package vue.exam.simulator;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.util.Validator;
import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.result.ExamResultFileLoader;
import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationSummaryResultType;

/**
 * SimulationSummaryWriter
 * <p/>
 * Writes the summary of a project's runs ({@link SimulationSummaryResultType#DB}):
 * the exchange file <code>summary.xf</code> in the project's output directory,
 * a table "Runs" of a record a run of an enabled definition: its definition,
 * exam, number, result file, items, correct items and the sum of the item
 * scores that its result file holds (empty when it holds none).
 */
final class SimulationSummaryWriter {

    static final String FILE_NAME = "summary.xf";
    static final String[] FIELDS = {"Definition", "Exam", "Run", "ResultFile", "Items", "Correct", "Score"};

    private static final Category log = Logger.getLogger(SimulationSummaryWriter.class);

    private final SimulatorProject project;

    SimulationSummaryWriter(final SimulatorProject project) {
        Validator.notNull("project", project);
        this.project = project;
    }

    /**
     * Write the summary, when the project asks for it.
     *
     * @throws IllegalStateException when it can't be written.
     */
    void write() {
        if (!project.getSummaryTypes().contains(SimulationSummaryResultType.DB)) {
            return;
        }
        final File file = new File(project.getOutputDirectory(), FILE_NAME);
        final ExchangeFile summary = new ExchangeFile(FILE_NAME, "SimulationSummary", new String[]{"Runs"});
        final ExchangeFileSection runs = new ExchangeFileSection(summary, "Runs", "table", FIELDS);
        try {
            for (final SimulationDefinition definition : project.getDefinitions()) {
                if (!definition.isEnabled()) {
                    continue;
                }
                for (final String exam : project.getArguments()) {
                    for (int run = 1; run <= definition.getRunCount(); run++) {
                        final File result = definition.getOutputFile(exam, run);
                        runs.appendRecord(String.valueOf(runs.getRecordCount() + 1),
                                          summarize(definition.getName(), exam, run, result));
                    }
                }
            }
            summary.putSection(runs);
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                summary.write(writer);
            }
        } catch (IOException | ExchangeFileException e) {
            throw new IllegalStateException("Cannot write the summary " + file, e);
        }
        log.info("The summary " + file + " is written");
    }

    /**
     * The fields of one run; a run without result file has only its name.
     */
    private static String[] summarize(final String definition, final String exam, final int run, final File result) {
        if (!result.exists()) {
            return new String[]{definition, exam, String.valueOf(run), "", "", "", ""};
        }
        final ExchangeFileSection items = new ExamResultFileLoader().load(result).getSection("Items");
        int count = 0;
        int correct = 0;
        BigDecimal score = null;
        if (items != null) {
            for (final Iterator<ExchangeFileRecord> i = items.getRecords(); i.hasNext(); ) {
                final ExchangeFileRecord record = i.next();
                count++;
                if ("correct".equalsIgnoreCase(record.getField("Result"))) {
                    correct++;
                }
                final String value = record.getField("Score");
                if (value != null && value.trim().length() > 0) {
                    score = (score == null ? BigDecimal.ZERO : score).add(new BigDecimal(value.trim()));
                }
            }
        }
        return new String[]{definition, exam, String.valueOf(run), result.getPath(), String.valueOf(count),
                String.valueOf(correct), score == null ? "" : score.toPlainString()};
    }
}
