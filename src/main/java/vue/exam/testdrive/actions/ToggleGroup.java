/*
 * Puts the buttons of several PanelToggleActions into one ButtonGroup and, through select, hides
 * every action except the one passed in. A hidden placeholder button in the same group lets
 * select(null) unselect all the real buttons. The toggle given to the constructor gets this group
 * as a hide listener, so hiding that toggle calls select(null).
 */
package vue.exam.testdrive.actions;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * Collects some {@link vue.exam.testdrive.actions.PanelToggleAction}s so that only one of them can be ON at a time.
 *
 */
public class ToggleGroup implements SelectionListener {

	private final Collection<PanelToggleAction> toggles = new ArrayList<PanelToggleAction>();
	private final ButtonGroup group = new ButtonGroup();
	/**
	 * Never shown; selecting it is the only way this class takes the selection away from the real
	 * buttons.
	 */
	private final AbstractButton placeholder = new JToggleButton();

	public ToggleGroup(PanelToggleAction toggle) {
		if (null != toggle) {
			toggle.addHideListener(this);
		}
		group.add(placeholder);
		placeholder.setVisible(false);
	}
	
	public void addToggle(PanelToggleAction toggle) {
		toggles.add(toggle);
		group.add(toggle.getButton());
	}
	
	@Override
	public void select(PanelToggleAction panelToggleAction) {
		int flag = BackgroundAction.flag;
		if (null == panelToggleAction) {
			// With null, selecting the placeholder unselects every real button in the group, and
			// the loop then hides every toggle, since equals(null) is false for each of them.
			placeholder.setSelected(true);
		}
		for (PanelToggleAction otherToggle : toggles) {
			if (!otherToggle.equals(panelToggleAction)) {
				otherToggle.hide();
			}
			if (flag != 0) {
				break;
			}
		}
	}

}
