/* Stand-in for the vendor's com.vue.exam.delivery.log.records.item.ItemExitRecord: the candidate left an item
 * (its name, the responses, whether time ran out, the outcome, the item variables, the review type and the
 * time spent). */
package com.vue.exam.delivery.log.records.item;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ItemExitRecord extends DeliveryLogRecord {

	private final String itemName;
	private final String responses;
	private final boolean timedOut;
	private final int outcomeType;
	private final List<Variable> variables;
	private final String reviewType;
	private final long timeSpent;

	public ItemExitRecord(String itemName, String responses, boolean timedOut, int outcomeType,
			Collection<Variable> variables, String reviewType, long timeSpent) {
		this.itemName = itemName;
		this.responses = responses;
		this.timedOut = timedOut;
		this.outcomeType = outcomeType;
		this.variables = variables == null ? Collections.<Variable> emptyList()
				: Collections.unmodifiableList(new ArrayList<Variable>(variables));
		this.reviewType = reviewType;
		this.timeSpent = timeSpent;
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> fields = newFields();
		fields.put("item", itemName);
		fields.put("responses", responses);
		fields.put("timedOut", timedOut);
		fields.put("outcome", outcomeType);
		fields.put("variables", variables);
		fields.put("review", reviewType);
		fields.put("time", timeSpent);
		return fields;
	}
}
