/* Stand-in for the vendor's com.vue.xfile.ExchangeFileRecord: one named record of an exchange file section,
 * holding the record's field values in the order of the section's fields. */
package com.vue.xfile;

import java.util.Arrays;

public class ExchangeFileRecord {

	private final ExchangeFileSection section;
	private final String name;
	private final String[] fields;

	ExchangeFileRecord(ExchangeFileSection section, String name, String[] fields) {
		this.section = section;
		this.name = name;
		this.fields = fields.clone();
	}

	/** The section holding this record. */
	public ExchangeFileSection getSection() {
		return section;
	}

	public String getName() {
		return name;
	}

	/** The value of the field at the index, or null past the record's last field. */
	public String getField(int index) {
		return index >= 0 && index < fields.length ? fields[index] : null;
	}

	/** The value of the named field of the section, or null if the section has no such field. */
	public String getField(String fieldName) {
		return getField(section.getFieldIndex(fieldName));
	}

	public String[] getFields() {
		return fields.clone();
	}

	public int getFieldCount() {
		return fields.length;
	}

	@Override
	public String toString() {
		return name + '=' + Arrays.toString(fields);
	}
}
