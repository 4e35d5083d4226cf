package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.Color;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A highlight decoration of an exhibit: a range of the text of the named component shown in a
 * colour. It is read from a {@link vue.exam.core.content.NodeType#HIGHLIGHT_DECORATION} node: the
 * node's name is the component name, {@link AttributeKey#MIN} and {@link AttributeKey#MAX} are the
 * start and end offsets and {@link AttributeKey#BACKGROUND_COLOR} the colour (the look and feel's
 * highlight background when absent).
 */
public class ColorChange implements MediaTarget {

	private final String componentName;
	private final int start;
	private final int end;
	private final Color color;

	/**
	 * @param decoration the highlight decoration node
	 * @param lookAndFeel gives the default highlight colour
	 */
	public ColorChange(final ContentNode decoration, final LookAndFeelController lookAndFeel) {
		Validator.notNull("decoration", decoration);
		Validator.notNull("lookAndFeel", lookAndFeel);
		this.componentName = decoration.getName();
		this.start = toInt(decoration.getAttribute(AttributeKey.MIN), 0);
		this.end = toInt(decoration.getAttribute(AttributeKey.MAX), this.start);
		if (this.end < this.start) {
			throw new IllegalArgumentException("The highlight ends (" + this.end + ") before it starts (" + this.start + ')');
		}
		final Object value = decoration.getAttribute(AttributeKey.BACKGROUND_COLOR);
		this.color = value instanceof Color ? (Color) value
				: lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
	}

	private static int toInt(final Object value, final int absent) {
		if (value == null) {
			return absent;
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	/**
	 * @return the name of the component whose text is highlighted
	 */
	public String getComponentName() {
		return componentName;
	}

	/**
	 * @return the offset of the first highlighted character
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @return the offset after the last highlighted character
	 */
	public int getEnd() {
		return end;
	}

	/**
	 * @return the highlight colour
	 */
	public Color getColor() {
		return color;
	}
}
