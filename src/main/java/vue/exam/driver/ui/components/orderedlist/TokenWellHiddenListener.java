package vue.exam.driver.ui.components.orderedlist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Adjusts the well to its new width when its vertical scroll bar is hidden.
 */
class TokenWellHiddenListener extends ComponentAdapter
{
	final TokenWell well;

	
	TokenWellHiddenListener(TokenWell well)
	{
		this.well = well;
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
		// This is where we actually reposition the tokens
		well.adjustPreferredSize();
		well.shiftTokens();
		well.revalidate();
	}
}
