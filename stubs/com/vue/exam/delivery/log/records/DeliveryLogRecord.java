/* Stand-in for the vendor's com.vue.exam.delivery.log.records.DeliveryLogRecord: one entry of the delivery log,
 * stamped with the time it was made; its string form is the line written to the log. */
package com.vue.exam.delivery.log.records;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DeliveryLogRecord {

	private final long timestamp = System.currentTimeMillis();

	/** @return the fields of the record by name, in the order they are written */
	protected abstract Map<String, Object> fields();

	/** @return a new map for {@link #fields()} */
	protected static Map<String, Object> newFields() {
		return new LinkedHashMap<String, Object>();
	}

	/** @return the record type (the class name without "Record"), the time and the fields as name=value */
	@Override
	public String toString() {
		String type = getClass().getSimpleName();
		if (type.endsWith("Record")) {
			type = type.substring(0, type.length() - "Record".length());
		}
		StringBuilder line = new StringBuilder(type).append(' ').append(timestamp);
		for (Map.Entry<String, Object> field : fields().entrySet()) {
			line.append(' ').append(field.getKey()).append('=').append(field.getValue());
		}
		return line.toString();
	}
}
