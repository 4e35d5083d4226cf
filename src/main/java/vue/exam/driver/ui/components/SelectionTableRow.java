/*
 * Holds one table row as a key plus an array of field strings; toString returns the key, and
 * elementAt returns null for out-of-range indexes.
 */
package vue.exam.driver.ui.components;

import java.io.Serializable;

public class SelectionTableRow implements Serializable {

	private static final long serialVersionUID = -1016007872203113536L;

	private final String key;

	private final String[] fields;

	public SelectionTableRow(String key, String[] fields) {
		this.key = key;
		this.fields = fields;
	}

	public String getKey() {
		return key;
	}

	public String elementAt(int index) {
		String result = null;
		// Example: with three fields, elementAt(-1) and elementAt(3) both return null instead of
		// throwing.
		if (index >= 0 && index < fields.length) {
			result = fields[index];
		}
		return result;
	}

	public int fieldCount() {
		return fields.length;
	}

	@Override
	public String toString() {
		return key;
	}

}
