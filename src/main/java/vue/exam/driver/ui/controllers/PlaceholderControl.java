/*
 * Implements Control with no UI component behind it, keeping a hot key, label, index, a private
 * copy of integer values and a replaceable BooleanInput. View mode, selection, locking, enabling
 * and release calls do nothing, isBound is always false and getBorder returns null.
 * containsComponent and simulateInput always throw IllegalStateException carrying the message
 * built in the static block, so callers must not route component lookups or simulated input here.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ZoomableBorder;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputListener;

final class PlaceholderControl implements Control {

	private static final String message;

	static {
		// decodes the XOR-masked string constant
		String string = "";
		final char[] data = string.toCharArray();
		for (int i = 0, mod = 0, from = 0, len = data.length; len > from; i++) {
			final char c = data[from];
			// The key cycles through five values, chosen by character position modulo 5.
			switch (i % 5) {
				case 0: {
					mod = 70;
					break;
				}
				case 1: {
					mod = 116;
					break;
				}
				case 2: {
					mod = 95;
					break;
				}
				case 3: {
					mod = 82;
					break;
				}
				default: {
					mod = 66;
					break;
				}
			}
			data[from] = (char) (mod ^ c);
			from = from + 1;
		}
		string = (new String(data)).intern();
		message = string;
	}

	private final char hotKey;
	private final int index;
	private final String label;
	private final int[] values;
	/**
	 * Starts as a new BooleanInput built with false; either setInput overload replaces it with
	 * whatever is passed, including null.
	 */
	private BooleanInput input = new BooleanInput(false);

	PlaceholderControl(final char hotKey, final String label, final int index, final Integer[] values) {

		this.hotKey = hotKey;
		this.label = label;
		this.index = index;

		// Each Integer is unboxed into a new array, so later changes to the caller's array are not
		// seen; a null element throws NullPointerException.
		this.values = new int[values.length];
		for (int i = 0, len = this.values.length; i < len; i++) {
			this.values[i] = values[i];
		}

	}

	/**
	 * No component is held here, so every lookup throws instead of answering.
	 */
	@Override
	public boolean containsComponent(final Object comp) {
		throw new IllegalStateException(message);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#getBorder()
	 */
	@Override
	public ZoomableBorder getBorder() {
		// Callers get null and must handle a missing border.
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#getHotKey()
	 */
	@Override
	public char getHotKey() {
		return hotKey;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#getInput()
	 */
	@Override
	public BooleanInput getInput() {
		return input;
	}

	/**
	 * @return the index
	 */
	int getIndex() {
		return index;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#getLabel()
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * @return the values
	 */
	int[] getValues() {
		// Returns a clone, so callers cannot change the stored values.
		return (int[]) values.clone();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#isBound()
	 */
	@Override
	public boolean isBound() {
		// Always false: this control is never bound to a component.
		return false;
	}

	/**
	 * Nothing to free, since no component or listener is held.
	 */
	@Override
	public void release() {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#lockControl()
	 */
	@Override
	public void lockControl() {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#setInput(vue.exam.driver.ui.inputs.BooleanInput)
	 */
	@Override
	public void setInput(final BooleanInput property) {
		// showFeedback plays no part; both overloads only replace the stored input.
		this.input = property;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#setInput(vue.exam.driver.ui.inputs.BooleanInput, boolean)
	 */
	@Override
	public void setInput(final BooleanInput property, final boolean showFeedback) {
		// ignored
		this.input = property;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#setInputEnabled(boolean)
	 */
	@Override
	public void setInputEnabled(final boolean enabled) {
		// disregard
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#setViewMode(vue.exam.core.content.ViewMode)
	 */
	@Override
	public void setViewMode(final ViewMode newMode) {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#showSelected(boolean)
	 */
	@Override
	public void showSelected(final boolean selected) {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.Control#simulateInput(vue.exam.driver.ui.inputs.InputListener)
	 */
	@Override
	public void simulateInput(final InputListener listener) {
		// Always throws; the listener is never called.
		throw new IllegalStateException(message);
	}
}
