/* Stand-in for the vendor's com.vue.exam.delivery.log.records.response.ResponseRecord: the candidate changed a
 * response (its name, the response, the text entered, the status and the review flags of the response and of
 * its item). */
package com.vue.exam.delivery.log.records.response;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.Map;

public class ResponseRecord extends DeliveryLogRecord {

	private final String name;
	private final String response;
	private final String responseText;
	private final int status;
	private final boolean markedForReview;
	private final boolean itemMarkedForReview;

	public ResponseRecord(String name, String response, String responseText, int status, boolean markedForReview,
			boolean itemMarkedForReview) {
		this.name = name;
		this.response = response;
		this.responseText = responseText;
		this.status = status;
		this.markedForReview = markedForReview;
		this.itemMarkedForReview = itemMarkedForReview;
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> fields = newFields();
		fields.put("response", name);
		fields.put("value", response);
		fields.put("text", responseText);
		fields.put("status", status);
		fields.put("marked", markedForReview);
		fields.put("itemMarked", itemMarkedForReview);
		return fields;
	}
}
