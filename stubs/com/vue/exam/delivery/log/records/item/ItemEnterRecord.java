/* Stand-in for the vendor's com.vue.exam.delivery.log.records.item.ItemEnterRecord: the candidate entered an
 * item (its name, the responses it holds, the review type, its IRT statistics and the components shown). */
package com.vue.exam.delivery.log.records.item;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ItemEnterRecord extends DeliveryLogRecord {

	private final String itemName;
	private final String responses;
	private final String reviewType;
	private final String statistics;
	private final List<String> componentRefs;

	public ItemEnterRecord(String itemName, String responses, String reviewType, String statistics,
			List<String> componentRefs) {
		this.itemName = itemName;
		this.responses = responses;
		this.reviewType = reviewType;
		this.statistics = statistics;
		this.componentRefs = componentRefs == null ? Collections.<String> emptyList()
				: Collections.unmodifiableList(new ArrayList<String>(componentRefs));
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> fields = newFields();
		fields.put("item", itemName);
		fields.put("responses", responses);
		fields.put("review", reviewType);
		fields.put("statistics", statistics);
		fields.put("components", componentRefs);
		return fields;
	}
}
