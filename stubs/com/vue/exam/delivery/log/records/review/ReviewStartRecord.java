/* Stand-in for the vendor's com.vue.exam.delivery.log.records.review.ReviewStartRecord: the candidate entered
 * the review screen. */
package com.vue.exam.delivery.log.records.review;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.Map;

public class ReviewStartRecord extends DeliveryLogRecord {

	@Override
	protected Map<String, Object> fields() {
		return newFields();
	}
}
