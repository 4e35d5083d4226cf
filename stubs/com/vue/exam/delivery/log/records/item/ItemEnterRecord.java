/* Stand-in for the vendor's com.vue.exam.delivery.log.records.item.ItemEnterRecord: the candidate entered an
 * item (its name, the responses it holds, the review type, its position and the components shown). */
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
	private final int position;
	private final List<String> componentRefs;

	public ItemEnterRecord(String itemName, String responses, String reviewType, int position,
			List<String> componentRefs) {
		this.itemName = itemName;
		this.responses = responses;
		this.reviewType = reviewType;
		this.position = position;
		this.componentRefs = componentRefs == null ? Collections.<String> emptyList()
				: Collections.unmodifiableList(new ArrayList<String>(componentRefs));
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> fields = newFields();
		fields.put("item", itemName);
		fields.put("responses", responses);
		fields.put("review", reviewType);
		fields.put("position", position);
		fields.put("components", componentRefs);
		return fields;
	}
}
