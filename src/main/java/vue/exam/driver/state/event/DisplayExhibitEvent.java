package vue.exam.driver.state.event;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.state.Event;

/**
 * Shows exhibits in an exhibit window.
 */
public class DisplayExhibitEvent extends Event {

	/** The event's name. */
	public static final String NAME = "displayExhibit";

	private final List<ContentNode> items;
	private final String title;
	private final String windowName;

	/**
	 * @param items the exhibit items to show
	 * @param title the window's title, may be null
	 * @param windowName the name of the window
	 */
	public DisplayExhibitEvent(List<ContentNode> items, String title, String windowName) {
		super(NAME);
		Validator.notNull("items", items);
		this.items = new ArrayList<ContentNode>(items);
		this.title = title;
		this.windowName = windowName;
	}

	public List<ContentNode> getItems() {
		return Collections.unmodifiableList(items);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @return the name of the window the exhibits are shown in
	 */
	public String getWindowName() {
		return windowName;
	}
}
