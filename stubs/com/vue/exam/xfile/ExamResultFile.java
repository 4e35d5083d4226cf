/* Stand-in for the vendor's com.vue.exam.xfile.ExamResultFile: the exchange file of a delivery's results.
 * Names its sections and the fields of its fixed tables; the sections are written in the order of
 * {@link #descriptors}. */
package com.vue.exam.xfile;

import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileSection;

public class ExamResultFile extends ExchangeFile {

	public static final String TYPE = "ExamResult";

	public static final String CONFIG_SECTION = "Config";
	public static final String SCORE_SECTION = "Score";
	public static final String TIME_SECTION = "Time";
	public static final String GRADE_SECTION = "Grade";
	public static final String META_SECTION = "Meta";
	public static final String RESPONSES_SECTION = "Responses";
	public static final String RESPONSE_FILES_SECTION = "ResponseFiles";
	public static final String RESPONSE_DIAGNOSTIC_INFO_SECTION = "ResponseDiagnosticInfo";
	public static final String ITEM_HISTORY_SECTION = "ItemHistory";
	public static final String EVENTS_SECTION = "Events";
	public static final String JOURNAL_SECTION = "Journal";
	public static final String TIME_ADJUSTMENT_DATA_SECTION = "TimeAdjustmentData";
	public static final String REVIEW_SECTION = "Review";

	/** The section names in the order they are written. */
	public static final String[] descriptors = { CONFIG_SECTION, SCORE_SECTION, TIME_SECTION, GRADE_SECTION,
			META_SECTION, RESPONSES_SECTION, RESPONSE_FILES_SECTION, RESPONSE_DIAGNOSTIC_INFO_SECTION,
			ITEM_HISTORY_SECTION, EVENTS_SECTION, JOURNAL_SECTION, TIME_ADJUSTMENT_DATA_SECTION, REVIEW_SECTION };

	/** Fields of the responses table, one record per response model: the item's entry, the response's result
	 * type, response, count of choices, answer (when given), correct, input state code, whether the correct
	 * conditions are met, whether it has a response, its variable and the item's time. */
	public static final String[] RESPONSE_FIELDS = { "EntryID", "ResultType", "Response", "Count", "Answer",
			"Correct", "InputState", "CorrectConditionsMet", "HasResponse", "Variable", "Time" };

	/** Fields of the table of files that responses saved. */
	public static final String[] RESPONSE_FILES_FIELDS = { "ID", "Name", "Size", "Path" };

	/** Fields of the table of response diagnostics: the response, the diagnostic's name and its value. */
	public static final String[] RESPONSE_DIAGNOSTIC_INFO_FIELDS = { "ResponseID", "Name", "Value" };

	/** Fields of the table of history events. */
	public static final String[] EVENTS_FIELDS = { "TimeStamp", "ComponentType", "ComponentName", "Trigger",
			"EventCode", "EventData" };

	/** Fields of the table of reviews. */
	public static final String[] REVIEW_FIELDS = { "ItemGroup", "ReviewMode", "StartTime", "EndTime" };

	public ExamResultFile(String name) {
		super(name, TYPE, descriptors);
	}

	/** The table of files that responses saved, or null. */
	public ExchangeFileSection getResponseFilesSection() throws ExchangeFileException {
		return getTable(RESPONSE_FILES_SECTION);
	}

	/** The timing table of an earlier attempt, or null. */
	public ExchangeFileSection getTimeAdjustmentDataSection() throws ExchangeFileException {
		return getTable(TIME_ADJUSTMENT_DATA_SECTION);
	}

	private ExchangeFileSection getTable(String sectionName) throws ExchangeFileException {
		ExchangeFileSection section = getSection(sectionName);
		if (section != null && section.getFieldNames() == null) {
			throw new ExchangeFileException(sectionName + " section of " + getName() + " is not a table");
		}
		return section;
	}
}
