/* Stand-in for the vendor's com.vue.exam.delivery.log.records.item.Variable: the name and value of an item
 * variable as recorded when the candidate leaves the item. */
package com.vue.exam.delivery.log.records.item;

public class Variable {

	private final String name;
	private final String value;

	public Variable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + ':' + value;
	}
}
