/* Stand-in for the vendor's com.vue.exam.xfile.StartupFile: the exchange file that starts a delivery.
 * Its "Startup" section holds name/value records (exam name and title, exam version, exam source, result
 * directory and file name); its "Definition" section is a table of the exam versions, one record per
 * version ID, with the version's key and, when the content is encrypted, its base-64 key and
 * initialization vector. */
package com.vue.exam.xfile;

import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.io.IOException;

public class StartupFile extends ExchangeFile {

	public static final String TYPE = "Startup";
	public static final String STARTUP_SECTION = "Startup";
	public static final String DEFINITION_SECTION = "Definition";

	public static final String EXAM_NAME = "ExamName";
	public static final String EXAM_TITLE = "ExamTitle";
	public static final String EXAM_VERSION_ID = "ExamVersionID";
	public static final String RESULTS_DIRECTORY = "ResultsDirectory";
	public static final String RESULTS_FILE = "ResultsFile";

	/** Field of the definition data (and of other tables) with the base-64 encryption key. */
	public static final String ENCRYPTION_KEY = "EncryptionKey";
	/** Field of the definition data (and of other tables) with the base-64 initialization vector. */
	public static final String ENCRYPTION_IV = "EncryptionIV";

	public StartupFile(String name) {
		super(name, TYPE, new String[] { STARTUP_SECTION, DEFINITION_SECTION });
	}

	/** Reads a startup file from disk. */
	public static StartupFile load(File file) throws IOException, ExchangeFileException {
		return ExchangeFileReader.read(file, new StartupFile(file.getName()));
	}

	/** The exam definition table, or null if the file has none. */
	public ExchangeFileSection getDefinitionData() throws ExchangeFileException {
		ExchangeFileSection section = getSection(DEFINITION_SECTION);
		if (section != null && section.getFieldNames() == null) {
			throw new ExchangeFileException(DEFINITION_SECTION + " section of " + getName() + " is not a table");
		}
		return section;
	}

	/** The value of a record of the startup section, or null. */
	public String getStartupValue(String recordName) {
		ExchangeFileSection section = getSection(STARTUP_SECTION);
		return section == null ? null : section.getValue(recordName);
	}

	public String getExamName() {
		return getStartupValue(EXAM_NAME);
	}

	public String getExamTitle() {
		return getStartupValue(EXAM_TITLE);
	}

	/** The exam version ID, or null if the startup section names none. */
	public Integer getExamVersionID() {
		String value = getStartupValue(EXAM_VERSION_ID);
		return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
	}

	/** The directory of the result file; the current directory if none is named. */
	public String getResultsDirectory() {
		String value = getStartupValue(RESULTS_DIRECTORY);
		return value == null || value.isEmpty() ? "." : value;
	}

	public String getResultsFileName() {
		return getStartupValue(RESULTS_FILE);
	}

	/** The record's base-64 encryption key, or null if its section has no such field. */
	public String getEncryptionKey(ExchangeFileRecord record) throws ExchangeFileException {
		return getEncryptionField(record, ENCRYPTION_KEY);
	}

	/** The record's base-64 initialization vector, or null if its section has no such field. */
	public String getEncryptionInitializationVector(ExchangeFileRecord record) throws ExchangeFileException {
		return getEncryptionField(record, ENCRYPTION_IV);
	}

	private static String getEncryptionField(ExchangeFileRecord record, String field) throws ExchangeFileException {
		if (record == null) {
			throw new ExchangeFileException("no record to read the " + field + " from");
		}
		String value = record.getField(field);
		return value == null ? null : value.trim();
	}
}
