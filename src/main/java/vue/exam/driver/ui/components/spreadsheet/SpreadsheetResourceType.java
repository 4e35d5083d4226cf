package vue.exam.driver.ui.components.spreadsheet;

/**
 * The kinds of spreadsheet file, named after their file extension.
 */
public enum SpreadsheetResourceType {
	/** Excel workbook (97-2003). */
	XLS,
	/** Excel workbook (2007 and later). */
	XLSX,
	/** Comma separated values. */
	CSV
}
