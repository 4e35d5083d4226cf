package vue.exam.driver.result;

import com.vue.util.StringUtil;
import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * {@code TableWriter} writing a file section.
 *
 */
public class ExchangeFileTableWriter implements TableWriter {

    /**
     * the exchange-file to write to
     */
    private final ExchangeFile exchangeFile;

    /**
     * the section to write to
     */
    private ExchangeFileSection section;

    /**
     * the section's name
     */
    private final String sectionName;

    /**
     * the section's type
     */
    private final String sectionType;

    /**
     * the columns of the section being written; or {@code null} if no calls to {@link #writeHeader(java.util.List)} were made
     */
    private List<String> columns;

	private static final String ERROR_MESSAGE;
    
    static {
		// region String Decoding
		final String encoded0 = "";
		final int stringCount = 1;
		String decoded = null;

		for (int stringIndex = 0; stringIndex < stringCount; stringIndex++) {
			String encoded = "";
			switch (stringIndex) {
			case 0: {
				encoded = encoded0;
				break;
			}
			}
			// region Inner String Decoding
			final char[] array = encoded.toCharArray();
			for (int i = 0, j = array.length; i < j; i++) {
				array[i] ^= (i % 5) == 1 ? 63 :
					(i % 5) == 2 ? 112 :
						(i % 5) == 3 ? 53 :
							(i % 5) == 0 ? 6 :
								68;
			}
			encoded = new String(array);
			// endregion Inner String Decoding
			decoded = encoded.intern();
		}
		ERROR_MESSAGE = decoded;
		// endregion
	}
    
    /**
     * Constructs an {@code ExchangeFileTableWriter} for the given file and section.
     *
     * @param exchangeFile the {@code ExchangeFile} to write to
     * @param sectionName the name of the section to write
     * @param sectionType the type of the section to write
     */
	public ExchangeFileTableWriter(ExchangeFile exchangeFile, String sectionName, String sectionType) {
        this.exchangeFile = exchangeFile;
        this.sectionName  = sectionName;
        this.sectionType  = sectionType;
    }

    @Override
	public void writeRow(String record, ResultRow resultRow) throws TableWriterException {
        try {
            section.appendRecord(record, resultRow.getValues().toArray(new String[resultRow.getValues().size()]));
        } catch (Exception exception) {
            throw new TableWriterException(ERROR_MESSAGE, exception);
        }
    }

    public ExchangeFileSection getSection() {
        return section;
    }

    /**
     * Escapes double quotes with a backslash.
     *
     * @param string the string to escape
     * @return the escaped string
     */
    private static String escapeQuotes(String string) {
        List<Character> characters = new ArrayList<Character>(string.length());

        char[] chars = string.toCharArray();
        for (char c : chars) {
            if (c == '"') {
                characters.add('\\');
                characters.add('"');
            }
            else {
                characters.add(c);
            }
        }

        chars = new char[characters.size()];
        for (int i = 0, j = characters.size(); i < j; i ++) {
            chars[i] = characters.get(i);
        }

        return new String(chars);
    }

    @Override
	public List<String> getColumns() {
        return columns == null ? Collections.<String>emptyList() : Collections.unmodifiableList(columns);
    }

    @Override
	public int getColumnCount() {
        return columns == null ? 0 : columns.size();
    }

    @Override
	public int getRecordCount() {
        return section == null ? 0 : section.getRecordCount();
    }

    @Override
	public void writeHeader(List<String> columns) {
        this.columns = columns;
        section = new ExchangeFileSection(exchangeFile, sectionName, sectionType, columns.toArray(new String[columns.size()]));
    }

    @Override
	public void writeRecords(Map<String, Object> records) throws TableWriterException {
        if (section == null) {
            section = new ExchangeFileSection(exchangeFile, sectionName, sectionType, null);
        }

        try {
            for (Map.Entry<String, Object> entry : records.entrySet()) {
                section.putRecord(entry.getKey(), escapeQuotes(StringUtil.asString(entry.getValue())));
            }
        } catch (Exception exception) {
            throw new TableWriterException(ERROR_MESSAGE, exception);
        }
    }
}
