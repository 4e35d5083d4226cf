package vue.exam.driver.ui.components;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JToggleButton;

/**
 * Toggle button used by a collapsible panel.
 */
public final class CollapsiblePanelButton extends JToggleButton {
	static final long serialVersionUID = -2543512694147691354L;

	/**
	 * Accessible context that reports this button as a push button and never
	 * as pressed or checked.
	 */
	public class AccessibleCollapsiblePanelButton extends AccessibleJToggleButton {

		/**
		 * The class' serial UID.
		 */
		private static final long serialVersionUID = 2207895156924095L;

		/**
		 * Accessible context for the collapsible panel button.
		 */
		public AccessibleCollapsiblePanelButton() {
			super();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.PUSH_BUTTON;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public AccessibleStateSet getAccessibleStateSet() {
			final AccessibleStateSet state = super.getAccessibleStateSet();

			if (state.contains(AccessibleState.CHECKED)) {
				state.remove(AccessibleState.CHECKED);
			}

			if (state.contains(AccessibleState.PRESSED)) {
				state.remove(AccessibleState.PRESSED);
			}

			return state;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleCollapsiblePanelButton();
		}

		return accessibleContext;
	}
}
