/*
 * Focus order for a container taken from a fixed copy of a component list, wrapping from last to
 * first and back; the default and first component are both the list's head.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

import javax.swing.JButton;

class CyclicFocusPolicy extends FocusTraversalPolicy {
	private Vector<Component> components;

	CyclicFocusPolicy(Vector<Component> components) {
        // Copies the list so later changes to the caller's vector do not alter the order.
        this.components = new Vector<Component>(components.size());
		this.components.addAll(components);
	}
	
	void setFirstComponent(JButton button) {
	    // Replaces, not inserts, the head; needs a non-empty list.
	    components.set(0, button);
	}
	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getComponentAfter(java.awt.Container, java.awt.Component)
	 */
	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		// With three components, after index 2 comes (2+1)%3 = 0; an unknown component has index
		// -1 and yields index 0.
		int index = (components.indexOf(aComponent) + 1) % components.size();
		return components.get(index);
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getComponentBefore(java.awt.Container, java.awt.Component)
	 */
	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		int index = components.indexOf(aComponent) - 1;
		// Both the first component and an unknown one (index -1 giving -2) wrap to the last.
		if (index < 0) {
			index = components.size() - 1;
		}
		return components.get(index);
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getDefaultComponent(java.awt.Container)
	 */
	@Override
	public Component getDefaultComponent(Container aContainer) {
		return components.get(0);
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getLastComponent(java.awt.Container)
	 */
	@Override
	public Component getLastComponent(Container aContainer) {
		return components.lastElement();
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getFirstComponent(java.awt.Container)
	 */
	@Override
	public Component getFirstComponent(Container aContainer) {
		return components.get(0);
	}

}
