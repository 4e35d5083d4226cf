/*
 * Builds a result file in memory with a table of response files and a section of named
 * configuration values, writes it to disk either directly or through a HazeOutputStream, and loads
 * it back with ExamResultFileLoader to check that the values survive. resultFile builds the
 * content and check inspects a loaded file; each round-trip test calls them in that order. The
 * plain test loads twice, so the second load reads the file as the first load left it. A third
 * test writes two rows under one key and expects the writer to throw.
 */
package vue.exam.driver.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.ExchangeFileReader;
import com.vue.security.HazeOutputStream;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Result tables written through {@link ExchangeFileTableWriter} into a result file and read back by
 * {@link ExamResultFileLoader}.
 */
public class ResultFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The row is filled four ways: index 0 and index 2 by position, Name by field name (the value
	 * holds quotes and a comma), and Path through addValue (the value holds backslashes). The row
	 * is keyed "0", which check looks up. The section is put into the file only after writeRow.
	 */
	private static ExamResultFile resultFile(String name) throws Exception {
		ExamResultFile file = new ExamResultFile(name);
		ExchangeFileTableWriter files = new ExchangeFileTableWriter(file, ExamResultFile.RESPONSE_FILES_SECTION, "table");
		files.writeHeader(Arrays.asList(ExamResultFile.RESPONSE_FILES_FIELDS));
		ResultRow row = new ResultRow(files);
		row.set(0, "1");
		row.put("Name", "essay \"draft\", v2.txt");
		row.set(2, 1024);
		row.addValue("Path", "C:\\results\\essay.txt");
		files.writeRow("0", row);
		file.putSection(files.getSection());

		// writeRecords stores name/value pairs without a header, so this writer reports no
		// columns. Attempts is given as the integer 2 and is read back by check as the text "2".
		ExchangeFileTableWriter config = new ExchangeFileTableWriter(file, ExamResultFile.CONFIG_SECTION, null);
		Map<String, Object> records = new LinkedHashMap<String, Object>();
		records.put("Language", "en-US");
		records.put("Attempts", 2);
		config.writeRecords(records);
		assertEquals(0, config.getColumnCount());
		assertTrue(config.getColumns().isEmpty());
		file.putSection(config.getSection());
		return file;
	}

	/**
	 * A single response-file row is expected. Its quoted, comma-bearing name and its backslashed
	 * path must come back intact, and the size at index 2 must read as the text "1024". The time
	 * adjustment section is null because resultFile never writes one.
	 */
	private static void check(ExamResultFile loaded) throws Exception {
		ExchangeFileSection files = loaded.getResponseFilesSection();
		assertEquals(1, files.getRecordCount());
		ExchangeFileRecord record = files.getRecord("0");
		assertEquals("essay \"draft\", v2.txt", record.getField("Name"));
		assertEquals("1024", record.getField(2));
		assertEquals("C:\\results\\essay.txt", record.getField("Path"));
		assertEquals("2", loaded.getSection(ExamResultFile.CONFIG_SECTION).getValue("Attempts"));
		assertNull(loaded.getTimeAdjustmentDataSection());
	}

	@Test
	public void plainResultFileWrittenAndReadBack() throws Exception {
		File out = new File(folder.getRoot(), "results.xf");
		// Try-with-resources closes the writer before the load, so all buffered text is on disk
		// when the loader opens the file.
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"))) {
			resultFile(out.getName()).write(writer);
		}
		check(new ExamResultFileLoader().load(out));
		// the loader writes the file back as it found it
		check(new ExamResultFileLoader().load(out));
	}

	@Test
	public void hazedResultFileWrittenAndReadBack() throws Exception {
		File out = new File(folder.getRoot(), "results.hazed");
		// The writer is closed first and closes the haze stream beneath it, so the whole text
		// passes through HazeOutputStream before the file is examined.
		try (OutputStream stream = new HazeOutputStream(new FileOutputStream(out));
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"))) {
			resultFile(out.getName()).write(writer);
		}
		// This first check shows that the file on disk is in the form the reader classes as
		// encrypted, so the load below reads that form rather than plain text.
		assertTrue(ExchangeFileReader.isEncrypted(out));
		check(new ExamResultFileLoader().load(out));
		assertTrue("the loader keeps the file hazed", ExchangeFileReader.isEncrypted(out));
	}

	/**
	 * The same empty row is written twice under the key "0". The test passes only if the second
	 * writeRow throws TableWriterException, whatever the row holds.
	 */
	@Test(expected = TableWriter.TableWriterException.class)
	public void secondRowOfTheSameNameRefused() throws Exception {
		ExamResultFile file = new ExamResultFile("bad.xf");
		ExchangeFileTableWriter writer = new ExchangeFileTableWriter(file, ExamResultFile.REVIEW_SECTION, null);
		writer.writeHeader(Arrays.asList(ExamResultFile.REVIEW_FIELDS));
		ResultRow row = new ResultRow(writer);
		writer.writeRow("0", row);
		writer.writeRow("0", row);
	}
}
