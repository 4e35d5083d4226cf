/*
 * Keeps focus and token highlighting in step for an ordered list component: on focus gain with
 * nothing highlighted it tries the source manager's first token, then the target's, and on focus
 * loss it clears both highlights.
 */
package vue.exam.driver.ui.components.orderedlist;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Listens for focus gain or loss for source or target Wells.
 */
class OrderedListFocusHandler extends FocusAdapter
{
	final OrderedListComponent component;

	OrderedListFocusHandler(OrderedListComponent component)
	{
		this.component = component;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		super.focusGained(e);
		// The && chain short-circuits, so the target manager's selectFirst runs only when the
		// source manager's returns false, and the debug line logs only when neither selects
		// anything.
		if (component.sourceManager.getHighlighted() == null && component.targetManager.getHighlighted() == null
				&& !component.sourceManager.selectFirst() && !component.targetManager.selectFirst())
		{
			if (OrderedListComponent.LOG.isDebugEnabled())
				OrderedListComponent.LOG.debug(debugMessage);
		}
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		// Both managers are cleared so no highlight stays while the component lacks focus.
		component.sourceManager.clearHighlight();
		component.targetManager.clearHighlight();
	}
	
	private static final String debugMessage;
	static
	{
		String[] decodedStringLiterals = new String[1];
		String encodedString = "";
		int[] dv = new int[]{81,60,93,35,69};
		int dvIndex = 0;
		String decodedString = "";

		char[] charArray = encodedString.toCharArray();
		dvIndex = 0;
		for(int i = 0, l = charArray.length; i < l; i++)
		{
			charArray[i] ^= (dv[dvIndex]);
			dvIndex++;

			if ((dvIndex % dv.length) == 0)
				dvIndex = 0;
		}
		decodedString = new String(charArray).intern();


		decodedStringLiterals[0] = decodedString;
		debugMessage = decodedStringLiterals[0];
	}
}
