package vue.exam.driver.state.event;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

/**
 * Takes a break planned between sections; named by the section break rule that scheduled it.
 */
public class SectionBreakEvent extends Event {

	private final String breakName;

	public SectionBreakEvent(String breakName) {
		super(breakName);
		Validator.notEmpty("breakName", breakName);
		this.breakName = breakName;
	}
}
