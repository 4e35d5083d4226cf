/*
 * Turns mouse presses, drags and releases on a StyledTextPane into caret moves and, on release,
 * into a markup selection. A press tells the markup controller that a selection is beginning and
 * anchors the caret. Each drag moves only the dot. The release moves the dot once more and, if dot
 * and mark differ, passes one MarkupRegion to the controller. Every handler logs its event first.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Caret;

import org.apache.log4j.Logger;

/**
 * Controls text selections for the {@linkplain StyledTextPane text display}
 * (including {@linkplain MarkupRegion markups}).
 *
 */
final class SelectionMouseHandler extends MouseAdapter {

	private static final Logger logger = Logger.getLogger(SelectionMouseHandler.class);

	/**
	 * Encoded texts used when logging mouse events.
	 */
	private static final String[] logText;
	static {
		// Five log fragments, each decoded at class load by XORing its characters with a key
		// picked by index mod 5. Fragments 0, 4 and 1 are passed as the method name by
		// mouseDragged, mousePressed and mouseReleased; fragments 3 and 2 are placed between the
		// parts in logMouseEvent.
		final String[] encoded = { "", "", "", "", "" };
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 13; break;
					case 1: key = 39; break;
					case 2: key = 37; break;
					case 3: key = 117; break;
					default: key = 67; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			encoded[n] = new String(chars).intern();
		}
		logText = encoded;
	}

	/**
	 * @param event the event being logged
	 * @param methodName the name of method logging the event
	 */
	public static void logMouseEvent(MouseEvent event, String methodName) {

		Point eventPoint = event.getPoint();
		// The message is the method name, fragment 3, the consumed flag, fragment 2, then x, a
		// comma, y and a closing parenthesis. A capacity of 70 is only a sizing hint, and the
		// builder grows if the message is longer.
		StringBuilder messageBuilder = new StringBuilder(70);

		messageBuilder.append(methodName);
		messageBuilder.append(logText[3]);
		messageBuilder.append(event.isConsumed());
		messageBuilder.append(logText[2]);
		messageBuilder.append(eventPoint.getX());
		messageBuilder.append(',');
		messageBuilder.append(eventPoint.getY());
		messageBuilder.append(')');

		logger.info(messageBuilder.toString());
	}

	private final StyledTextPane textPane2;

	SelectionMouseHandler(final StyledTextPane textPane) {
		textPane2 = textPane;
	}

	@Override
	public void mouseDragged(final MouseEvent event) {

		logMouseEvent(event, logText[0]);

		final Point eventPoint = event.getPoint();
		// viewToModel maps the pixel point to a document offset, which the caret then uses.
		final int caretPosition = textPane2.viewToModel(eventPoint);
		final Caret caret = textPane2.getCaret();

		caret.moveDot(caretPosition);
	}

	@Override
	public void mousePressed(final MouseEvent event) {

		logMouseEvent(event, logText[4]);

		textPane2.getMarkupController().beginSelection();

		final Point eventPoint = event.getPoint();
		final int caretPosition = textPane2.viewToModel(eventPoint);
		final Caret caret = textPane2.getCaret();

		// setDot places dot and mark together, so later moveDot calls extend a selection from this
		// anchor.
		caret.setDot(caretPosition);
	}

	@Override
	public void mouseReleased(final MouseEvent event) {

		logMouseEvent(event, logText[1]);

		final Point eventPoint = event.getPoint();
		final int caretPosition = textPane2.viewToModel(eventPoint);
		final Caret caret = textPane2.getCaret();

		caret.moveDot(caretPosition);

		// Example: dragging leftward from offset 20 to offset 8 leaves dot 8 and mark 20, giving a
		// region from 8 to 20. A click without motion leaves dot equal to mark, and no selection
		// is set.
		final int dotLocation = caret.getDot();
		final int markLocation = caret.getMark();

		if (dotLocation != markLocation) {

			final int selectionStart = Math.min(dotLocation, markLocation);
			final int selectionEnd = Math.max(dotLocation, markLocation);

			final MarkupRegion newSelection = new MarkupRegion(selectionStart, selectionEnd);

			final List<MarkupRegion> selectedRegions = new ArrayList<>(1);

			selectedRegions.add(newSelection);

			textPane2.getMarkupController().setSelection(selectedRegions);
		}
	}
}
