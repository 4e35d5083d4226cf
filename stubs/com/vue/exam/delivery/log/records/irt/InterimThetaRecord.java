/* Stand-in for the vendor's com.vue.exam.delivery.log.records.irt.InterimThetaRecord: the interim ability
 * estimate theta after an item, as a delivery log entry. */
package com.vue.exam.delivery.log.records.irt;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.Map;

public class InterimThetaRecord extends DeliveryLogRecord {

	private final Double theta;

	public InterimThetaRecord(Double theta) {
		this.theta = theta;
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> fields = newFields();
		fields.put("theta", theta);
		return fields;
	}
}
