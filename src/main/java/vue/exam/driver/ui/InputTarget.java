/*
 * Checks whether the exam frame can hand out initial keyboard focus, and tries to do so while
 * checking. It reports false in the NO_FOCUS delivery state. With accessibility on, it collects
 * the content components of the current item and its pages. It then picks the showing one that
 * accepts initial focus and comes first in the language-dependent FocusOrder, and asks it to take
 * focus. Otherwise it looks for a named component under the frame's first child and requests focus
 * in the window for it.
 */
package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.frame.DefaultFrame;

public final class InputTarget implements Condition {

	/** Obfuscated string literals, decoded when the class is loaded. */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	private DefaultFrame frame;
	private StateMachine state;
	private final Sequencer sequencer;
	private final FocusOrder focusOrder;
	

	public InputTarget(StateMachine state, DefaultFrame frame, Sequencer sequencer, LanguageCodeFactory languageCode) {
		Validator.notNull(STRINGS[2], state);
		Validator.notNull(STRINGS[4], frame);
		Validator.notNull(STRINGS[3], sequencer);
		Validator.notNull(STRINGS[1], languageCode);
		
		this.state = state;
		this.frame = frame;
		this.sequencer = sequencer;

		// Left-to-right languages use LeftToRightFocusOrder; all others use RightToLeftFocusOrder.
		focusOrder = languageCode.getValue().isLeftToRight() ? new LeftToRightFocusOrder() : new RightToLeftFocusOrder();
	}

	@Override
	public boolean isSatisfied() {
		if (DeliveryStates.NO_FOCUS.equals(state.getCurrentState())) {
			return false;
		}

		if (FocusCycleConfigurer.isAccessibilityEnabled()) {

			//collect the content components of the current item
			List components = new ArrayList();
				
			Item item = sequencer.getCurrentItem();
			Collections.addAll(components, item.getComponent().getContentComponents());
			ExamPage[] pages = item.getComponents();
			for (int i = 0, max = pages.length; i < max; i++) {
				ContentComponent[] c = pages[i].getContentComponents();
				
				Collections.addAll(components, c);	
			}
			
			//find the first component to obtain the focus according to the focus order
			ContentComponent aComponent = null;
			
			// The search starts from the order's initial point; for left-to-right this is
			// (MAX_VALUE, MAX_VALUE), which any smaller screen x beats.
			int minX = focusOrder.initialPoint().x;
			int minY = focusOrder.initialPoint().y;

			ContentComponent[] cc = (ContentComponent[]) components.toArray(new ContentComponent[components.size()]);
			for (int i = 0, max = cc.length; i < max; i++) {
				ContentComponent c = (ContentComponent) cc[i];
					
				// getLocationOnScreen throws if the component is not showing, so isShowing must be
				// tested first.
				if (c.getComponent().isShowing() 
						&& c.acceptsInitialFocus()
						) {
					Point location = c.getComponent().getLocationOnScreen();

					// LeftToRightFocusOrder accepts exact ties, so among components at the same
					// screen point the later one in the list wins.
					if (focusOrder.isBefore(minX, minY, location.x, location.y)) {
							
						minX = location.x;
						minY = location.y;
						aComponent = c; 
					}
				}
			}
			
			// The result is false when no component qualified, or when setInitialFocus declines.
			return aComponent != null && aComponent.acceptsInitialFocus() && aComponent.setInitialFocus();
		} else {
			// The result is false if no component has the name; otherwise it is the result of
			// requestFocusInWindow, which is false when focus surely cannot be granted.
			Component t = findComponentNamed((Container) frame.getComponent(0), STRINGS[0]);
			boolean hasFocus = t != null;
	
		    if (t != null) {
		    	hasFocus = t.requestFocusInWindow();
		    }
	
			return hasFocus;
		}
	}
	
	/**
	 * Searches depth first, testing each component's name before its children, so the first match
	 * in component order is returned; the result is null when nothing matches.
	 */
	private static Component findComponentNamed(Container cnt, String name) {
		Component[] comps = cnt.getComponents();
	
		for (int i = 0, max = comps.length; i < max; i++) {
	
			Component cmp = comps[i];
	
			if (name.equals(cmp.getName())) {
				return cmp;
			}
	
			if (cmp instanceof Container) {
				Component x = findComponentNamed((Container) cmp, name);
	
				if (x != null) {
					return x;
				}
			}
		}
	
		return null;
	}

	/**
	 * Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 104;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 116;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static int counter = 0;
}
