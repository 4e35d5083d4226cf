/* Stand-in for the vendor's com.vue.exam.delivery.log.records.irt.InterimSEMRecord: the interim ability
 * estimate sem after an item, as a delivery log entry. */
package com.vue.exam.delivery.log.records.irt;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.Map;

public class InterimSEMRecord extends DeliveryLogRecord {

	private final Double sem;

	public InterimSEMRecord(Double sem) {
		this.sem = sem;
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> fields = newFields();
		fields.put("sem", sem);
		return fields;
	}
}
