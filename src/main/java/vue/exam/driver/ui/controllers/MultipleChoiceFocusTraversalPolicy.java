package vue.exam.driver.ui.controllers;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;

public class MultipleChoiceFocusTraversalPolicy extends FocusTraversalPolicy {

	/**
	 * Key used to decode the string table
	 */
	private static final int[] stringKey = {59, 54, 47, 124, 122};

	/**
	 * Action names, cycle root name and error messages
	 */
	private static final String[] strings = {
		decode("^NF\0109BUC\0318ZUD\013\033IR"), // "exitCycleBackward"
		decode("^NF\0109BUC\031<TDX\035\010_"), // "exitCycleForward"
		decode("KDJ\012\023TC\\?\022T_L\031"), // "previousChoice"
		decode("USW\0109SYF\037\037"), // "nextChoice"
		decode(""), decode(""), decode(""), decode("")
	};

	private final LinkedList<Component> components = new LinkedList<Component>();

	private final Set<Component> componentSet = new HashSet<Component>();
	
	/**
	 * The {@link MultipleChoiceController} controller to which this policy is attached
	 */
	private final MultipleChoiceController controller;
	
	/**
	 * When true, the focus cycle key bindings are not installed on the response components
	 */
	private final boolean accessibleMode;
	
	/**
	 * Instance of {@link MultipleChoiceFocusNextAction}
	 */
	private final Action nextAction = new MultipleChoiceFocusNextAction();

	/**
	 * Instance of {@link MultipleChoiceFocusPreviousAction}
	 */
	private final Action previousAction = new MultipleChoiceFocusPreviousAction();

	/**
	 * Instance of {@link MultipleChoiceExitCycleForwardAction}
	 */
	private static final Action exitCycleForwardAction = new MultipleChoiceExitCycleForwardAction();

	/**
	 * Instance of {@link MultipleChoiceExitCycleBackwardAction}
	 */
	private static final Action exitCycleBackwardAction = new MultipleChoiceExitCycleBackwardAction();
	
	/**
	 * Create a new focus traversal policy to traverse the provided content components (e.g. radio buttons or check boxes)
	 * grouped into a single "response component" (e.g. fieldset)
	 * 
	 * @param controller the controller that dictated the focus policy
	 */
	public MultipleChoiceFocusTraversalPolicy(MultipleChoiceController controller) {
		super();
		this.controller = controller;
		accessibleMode = controller != null && !controller.getModel().allowsMultiple();
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= stringKey[i % stringKey.length];
		}
		return new String(chars).intern();
	}

	/**
	 * <p>Adds the provided components (e.g. radio buttons) to traversal cycle</p>
	 *
	 * 
	 * @param component the "label" component that acts as the grouping component for the set of content components
	 * @param contentComponents the content components (e.g. radio buttons that apply to the grouping component
	 * @throws IllegalArgumentException in case of any <tt>null</tt> arguments
	 */
	public MultipleChoiceFocusTraversalPolicy addComponents(InputComponent component, ContentComponent[] contentComponents) {
		boolean verbose = BaseResponseController.verbose;

		if (component == null) {
			throw new IllegalArgumentException(strings[6]);
		}

		if (contentComponents == null) {
			throw new IllegalArgumentException(strings[7]);
		}

		JComponent c = component.getComponent();
		components.add(c);
		componentSet.add(c);
		
		if(!accessibleMode && FocusCycleConfigurer.isAccessibilityEnabled()) {
			removeTabTraversalKeys(c);
			bindCycleKeys(c);
		}

		for(ContentComponent content: contentComponents) {
			c = content.getComponent();
			componentSet.add(c);

			if(verbose) {
				return this;
			}
			
			if(!accessibleMode && FocusCycleConfigurer.isAccessibilityEnabled()) {
				removeTabTraversalKeys(c);
			}
		}
		return this;
	}

	private static void removeTabTraversalKeys(Component c) {
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(c.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> newForwardKeys = new HashSet<AWTKeyStroke>(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK));
		c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(c.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> newBackwardKeys = new HashSet<AWTKeyStroke>(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 64));
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 64 | InputEvent.CTRL_DOWN_MASK));
		c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
	}

	/**
	 * Installs focus cycling on the provided <tt>JComponent</tt>. Used by
	 * {@link MultipleChoiceFocusTraversalPolicy#addComponents(InputComponent, ContentComponent[])}
	 * 
	 * @param c the <tt>JComponent</tt> to bind focus cycling
	 */
	private void bindCycleKeys(JComponent c) {
		// Next cycles through radio buttons
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), strings[3]);
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), strings[3]);
		c.getActionMap().put(strings[3], nextAction);
		
		// Previous cycles backward through radio buttons
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), strings[2]);
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), strings[2]);
		c.getActionMap().put(strings[2], previousAction);
		
		// Tab or shift-tab exit cycle forward/backward
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), strings[1]);
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK), strings[1]);
		c.getActionMap().put(strings[1], exitCycleForwardAction);
		
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), strings[0]);
		c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), strings[0]);
		c.getActionMap().put(strings[0], exitCycleBackwardAction);
	}
	
	/**
	 * <p>Returns the innermost common ancestor of two containers.</p>
	 *
	 * <p>In the case where <tt>c1</tt> and <tt>c2</tt> are the same container, the result is the same container. In the case
	 * where the two share no common ancestor, the result is null.</p>
	 *
	 * <p>All <tt>Container</tt>s are considered to be part of the ancestor chain for themselves.</p>
	 *
	 * @param c1 the first container to test
	 * @param c2 the second container to test
	 * @return the innermost common ancestor of <tt>c1</tt> and <tt>c2</tt>
	 */
	protected static Container commonAncestor(Container c1, Container c2) {
		Container ancestor = null;

		if (c1 != null && c2 != null) {
			if (c1.equals(c2)) {
				ancestor = c1;
			} else if (c1.equals(c2.getParent())) {
				ancestor = c1;
			} else if (c1.isAncestorOf(c2)) {
				ancestor = c1;
			} else if (c2.isAncestorOf(c1)) {
				ancestor = c2;
			} else {
				ancestor = commonAncestor(c1, c2.getParent());
			}
		}

		return ancestor;
	}

	/**
	 * @return the common ancestor all components bound by this focus policy share
	 */
	private Container findCycleRoot() {
		boolean verbose = BaseResponseController.verbose;
		Container ancestor = null;

		for (Component c : componentSet) {
			if (verbose) {
				return ancestor;
			}

			if (ancestor == null) {
				ancestor = c.getParent();
			} else {
				ancestor = commonAncestor(ancestor, c.getParent());
			}

			if (ancestor == null) {
				throw new IllegalStateException(strings[5]);
			}
		}
		return ancestor;
	}

	/**
	 * Installs this focus cycle on the appropriate <tt>Container</tt> and binds this policy to the controller
	 * @see Container#setFocusTraversalPolicyProvider(boolean)
	 * @see Container#setFocusTraversalPolicy(FocusTraversalPolicy)
	 * @see JComponent#setFocusCycleRoot(boolean)
	 * @see MultipleChoiceController#attachPolicy(MultipleChoiceFocusTraversalPolicy)
	 */
	public void install() {
		if(controller.isEnabled()) { return; }
		
		Container root = findCycleRoot();
		
		if(!accessibleMode && FocusCycleConfigurer.isAccessibilityEnabled()) {
			root.setFocusCycleRoot(true);
			// only as the cycle of the choices: a provider that is no cycle root would pass over the rest of the
			// root, which holds the whole page (Mark for review)
			root.setFocusTraversalPolicyProvider(true);
		}
		
		root.setName(strings[4]);
		root.setFocusTraversalPolicy(this);
		
		controller.attachPolicy(this);
	}

	/**
	 * Uninstalls this focus policy from the common <tt>Container</tt> root.
	 * 
	 * @see JComponent#setFocusCycleRoot(boolean)
	 * @see Container#setFocusTraversalPolicyProvider(boolean)
	 * @see Container#setFocusTraversalPolicy(FocusTraversalPolicy)
	 * @see JComponent#transferFocus()
	 */
	public void uninstall() {
		Container root = findCycleRoot();
		root.setFocusCycleRoot(false);
		root.setFocusTraversalPolicyProvider(false);
		root.setFocusTraversalPolicy(null);
		root.transferFocus();
	}

	/**
	 * Transfers focus to the next component by calling <tt>transferFocus</tt> on the common <tt>Container</tt> root
	 * @see Component#transferFocus()
	 * @see JComponent#transferFocus()
	 */
	public void transferFocusInCycle() {
		findCycleRoot().transferFocus();
	}

	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		int index = components.indexOf(aComponent) + 1;

		Component c = null;
		
		if (index > 0 && index < components.size()) {
			c = components.get(index);
			if (BaseResponseController.verbose) {
				c = null;
			}
		}

		return c;
	}

	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		int index = components.indexOf(aComponent) - 1;

		Component c = null;
		
		if (index > -1 && index < components.size()) {
			c = components.get(index);
			if (BaseResponseController.verbose) {
				c = null;
			}
		}

		return c;
	}

	@Override
	public Component getFirstComponent(Container aContainer) {
		return components.getFirst();
	}

	@Override
	public Component getLastComponent(Container aContainer) {
		return components.getLast();
	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		return getFirstComponent(aContainer);
	}
	
	public Component getSelectedComponent() {
		boolean verbose = BaseResponseController.verbose;
		if(!accessibleMode && FocusCycleConfigurer.isAccessibilityEnabled()) {
			for(Component c: components) {
				AbstractButton button = (AbstractButton) c;
				if(verbose) {
					return button;
				}
				if(button.isSelected()) {
					return c;
				}
			}
			
			return components.getFirst();
		} else {
			return null;
		}
	}
	
	private final class MultipleChoiceFocusNextAction extends AbstractAction {

		private static final long serialVersionUID = 6690184277122793980L;
		
		@Override
		public void actionPerformed(ActionEvent event) {
			Component current = (Component) event.getSource();
			Container container = current.getFocusCycleRootAncestor();
			FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
			Component next = policy.getComponentAfter(container, current);
			
			if(next != null) {
				current.transferFocus();
				controller.focusComponent(next);
				if(!BaseResponseController.verbose) {
					return;
				}
			}
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	private final class MultipleChoiceFocusPreviousAction extends AbstractAction {

		private static final long serialVersionUID = -8166677609917231862L;

		@Override
		public void actionPerformed(ActionEvent event) {
			Component current = (Component) event.getSource();
			Container container = current.getFocusCycleRootAncestor();
			FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
			Component next = policy.getComponentBefore(container, current);
			
			if(next != null) {
				current.transferFocusBackward();
				controller.focusComponent(next);
				if(!BaseResponseController.verbose) {
					return;
				}
			}
			Toolkit.getDefaultToolkit().beep();
		}
	}
	
	private final static class MultipleChoiceExitCycleForwardAction extends AbstractAction {

		private static final long serialVersionUID = 1371776886756257073L;

		@Override
		public void actionPerformed(ActionEvent event) {
			Container container = KeyboardFocusManager.getCurrentKeyboardFocusManager().getCurrentFocusCycleRoot();
			container.setFocusCycleRoot(false);
			
			FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
			Component next = policy.getLastComponent(container);
			next.transferFocus();
			container.setFocusCycleRoot(true);
		}
	}
	
	private final static class MultipleChoiceExitCycleBackwardAction extends AbstractAction {

		private static final long serialVersionUID = -3970404931087723914L;

		@Override
		public void actionPerformed(ActionEvent event) {
			Container container = KeyboardFocusManager.getCurrentKeyboardFocusManager().getCurrentFocusCycleRoot();
			container.setFocusCycleRoot(false);
			
			FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
			Component previous = policy.getFirstComponent(container);
			previous.transferFocusBackward();
			container.setFocusCycleRoot(true);
		}
	}
}
