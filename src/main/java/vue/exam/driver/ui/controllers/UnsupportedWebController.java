/*
 * Implements a response controller for web response items that binds no component and accepts no
 * input. Construction checks that the node is present and a WEB_RESPONSE_ITEM; afterwards the
 * controller reports itself visible, rejects every input event, and treats setup, show, mode,
 * rule-setting and input calls as no-ops. Applying or clearing rules and setting a value go
 * through failUnsupported, which logs an error and throws a RuntimeException, while hide only logs
 * an error.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FreeformResponse;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public class UnsupportedWebController extends BaseResponseController<FreeformResponse> {
	
	/**
	 * Message texts 0 to 4 built by the static block, used for validation, logging and the thrown
	 * exception.
	 */
	private static final String[] strings;

	static {
		final String[] res = new String[5];
		String[] stringsLocal = res;
		int stringsIndex = 0;
		String string = "";
		int from = 0;
		// Starting at -1 fills strings[0] through the default branch, cases 0 to 2 fill strings[1]
		// to strings[3], and case 3 fills strings[4] and leaves the loop.
		int to = -1;
		while (true) {
			// decodes the XOR-masked string constants
			final char[] data = string.toCharArray();
			// from is reset to 0 each pass; the key cycles by character position modulo 5.
			for (int i = 0, mod = 0, len = data.length; len > from; i++) {
				final char c = data[from];
				switch (i % 5) {
					case 0: {
						mod = 3;
						break;
					}
					case 1: {
						mod = 51;
						break;
					}
					case 2: {
						mod = 93;
						break;
					}
					case 3: {
						mod = 62;
						break;
					}
					default: {
						mod = 42;
						break;
					}
				}
				data[from] = (char) (mod ^ c);
				from = from + 1;
			}
			string = (new String(data)).intern();
			switch (to) {
				case 0: {
					stringsLocal[stringsIndex] = string;
					string = "";
					to = 1;
					stringsLocal = res;
					stringsIndex = 2;
					from = 0;
					continue;
				}
				case 1: {
					stringsLocal[stringsIndex] = string;
					string = "";
					to = 2;
					stringsLocal = res;
					stringsIndex = 3;
					from = 0;
					continue;
				}
				case 2: {
					stringsLocal[stringsIndex] = string;
					string = "";
					to = 3;
					stringsLocal = res;
					stringsIndex = 4;
					from = 0;
					continue;
				}
				case 3: {
					stringsLocal[stringsIndex] = string;
					break;
				}
				default: {
					stringsLocal[stringsIndex] = string;
					string = "";
					to = 0;
					stringsLocal = res;
					stringsIndex = 1;
					from = 0;
					continue;
				}
			}
			break;
		}
		strings = stringsLocal;
	}

	private static final String emptyText = ""; //$NON-NLS-1$

	/**
	 * log4j Logger extends Category, so the field can hold the returned Logger.
	 */
	private static final Category logger = Logger.getLogger(UnsupportedWebController.class);

	public UnsupportedWebController(final int index, final ContentNode node, final FreeformResponse model, final PersistenceStore
			persistenceStore) {
		// The superclass constructor runs before node is validated.
		super(index, model, persistenceStore);
		// notNull is checked before getType() is called on the node.
		Validator.notNull(strings[1], node); //$NON-NLS-1$
		Validator.isEqual(strings[0], NodeType.WEB_RESPONSE_ITEM, node.getType()); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#acceptsInput(vue.exam.driver.ui.inputs.InputEvent)
	 */
	@Override
	protected boolean acceptsInput(final InputEvent evt) {
		// Rejects every input event, so nothing reaches the model from a component.
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#isVisible()
	 */
	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#onEditableChanged(boolean)
	 */
	@Override
	protected void onEditableChanged(final boolean editable) {
	}

	@Override
	protected void setUpComponents(final ContentComponent[] components) {
		// no-op
	}

	@Override
	public void show() {
		// no-op
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#hide()
	 */
	@Override
	public void hide() {
		// Logs an error naming the concrete class but does not throw, unlike the rule and value
		// methods.
		logger.error(getClass().getName() + strings[2]); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMode(final ViewMode newMode, final ResponseRuleSet rules) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void applyRules(final ResponseRuleSet rules, final boolean force) {
		// Logs and throws; rules are never applied.
		failUnsupported();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearRules(final ResponseRuleSet rules, final boolean
			applyDummyOnEmpty) {
		// The flag is not consulted; every call fails.
		failUnsupported();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRules(final ResponseRuleSet rules) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInput(final int index, final InputDescriptor input) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getContent() {
		// Always the empty constant, since this controller holds no content.
		return emptyText;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(final String value) {
		// Every value is rejected with a logged error and a RuntimeException.
		failUnsupported();
	}

	/**
	 * Shared failure path: logs strings[4] at error level, then throws a RuntimeException carrying
	 * strings[3], so it never returns normally.
	 */
	private static void failUnsupported() {
		logger.error(strings[4]); //$NON-NLS-1$

		throw new RuntimeException(strings[3]); //$NON-NLS-1$

	}
}
