/* Stand-in for the vendor's com.vue.xfile.ExchangeFileSection: a named, typed section of an exchange file.
 * A section with field names is a table (each record has one value per field); a section without field
 * names holds name/value records (one value each). Records keep their order. */
package com.vue.xfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExchangeFileSection {

	private final ExchangeFile file;
	private final String name;
	private final String type;
	private final String[] fieldNames;
	private final Map<String, ExchangeFileRecord> records = new LinkedHashMap<String, ExchangeFileRecord>();

	/**
	 * @param file the file the section belongs to (the section is added to it by {@link ExchangeFile#putSection})
	 * @param name the section's name
	 * @param type the section's type, may be null
	 * @param fieldNames the field names of a table, null for a section of name/value records
	 */
	public ExchangeFileSection(ExchangeFile file, String name, String type, String[] fieldNames) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("section name must not be empty");
		}
		this.file = file;
		this.name = name;
		this.type = type;
		this.fieldNames = fieldNames == null ? null : fieldNames.clone();
	}

	public ExchangeFile getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/** The field names, or null for a section of name/value records. */
	public String[] getFieldNames() {
		return fieldNames == null ? null : fieldNames.clone();
	}

	/** The number of fields of a table; 0 for a section of name/value records. */
	public int getFieldCount() {
		return fieldNames == null ? 0 : fieldNames.length;
	}

	/** The index of the named field, or -1 if the section has no such field. */
	public int getFieldIndex(String fieldName) {
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				if (fieldNames[i].equalsIgnoreCase(fieldName)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Appends a new record.
	 *
	 * @throws ExchangeFileException if a record of that name exists or, in a table, the value count differs
	 *         from the field count
	 */
	public void appendRecord(String recordName, String... values) throws ExchangeFileException {
		if (recordName == null) {
			throw new ExchangeFileException("record without a name in section " + name);
		}
		if (records.containsKey(recordName)) {
			throw new ExchangeFileException("record " + recordName + " already exists in section " + name);
		}
		String[] copy = values == null ? new String[0] : values.clone();
		if (fieldNames != null && copy.length != fieldNames.length) {
			throw new ExchangeFileException("record " + recordName + " of section " + name + " has " + copy.length
					+ " values for " + fieldNames.length + " fields");
		}
		for (int i = 0; i < copy.length; i++) {
			if (copy[i] == null) {
				copy[i] = "";
			}
		}
		records.put(recordName, new ExchangeFileRecord(this, recordName, copy));
	}

	public void appendRecord(String recordName, List<String> values) throws ExchangeFileException {
		appendRecord(recordName, values.toArray(new String[values.size()]));
	}

	/** Sets the value of a name/value record, replacing a record of that name. */
	public void putRecord(String recordName, String value) throws ExchangeFileException {
		if (fieldNames != null && fieldNames.length != 1) {
			throw new ExchangeFileException("section " + name + " is a table of " + fieldNames.length + " fields");
		}
		records.remove(recordName);
		appendRecord(recordName, value);
	}

	/** The named record, or null. */
	public ExchangeFileRecord getRecord(String recordName) {
		return records.get(recordName);
	}

	/** The record at the index, in the order the records were added. */
	public ExchangeFileRecord getRecord(int index) {
		return new ArrayList<ExchangeFileRecord>(records.values()).get(index);
	}

	/** The value of a name/value record, or null. */
	public String getValue(String recordName) {
		ExchangeFileRecord record = records.get(recordName);
		return record == null ? null : record.getField(0);
	}

	public Iterator<ExchangeFileRecord> getRecords() {
		return Collections.unmodifiableCollection(records.values()).iterator();
	}

	public int getRecordCount() {
		return records.size();
	}

	@Override
	public String toString() {
		return name + (fieldNames == null ? "" : Arrays.toString(fieldNames)) + ' ' + records.size() + " records";
	}
}
