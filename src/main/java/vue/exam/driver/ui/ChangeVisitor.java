package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.awt.Color;

/**
 * A change applied to the components of a page: the foreground colour of their text.
 */
public class ChangeVisitor {

	private final Color color;

	/**
	 * @param color the foreground colour
	 */
	public ChangeVisitor(final Color color) {
		Validator.notNull("color", color);
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
