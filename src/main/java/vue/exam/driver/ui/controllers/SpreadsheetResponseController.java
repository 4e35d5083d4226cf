/*
 * Connects a spreadsheet response item model to the SpreadsheetResponseComponent found at a
 * node-configured index among the content components. The constructor reads that index and a list
 * of cell keys from the node; setUpComponents later binds the component, registers this controller
 * as its listener and loads the model's saved response into it. Input events, setValue and rule
 * application all hand a StringInput to the inherited submitResponse for that index, and setInput
 * stores a StringInput's text as the model's response. show detaches the component, so methods
 * that touch it need setUpComponents to have run again.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.SpreadsheetResponseItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.SpreadsheetResponseComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

public final class SpreadsheetResponseController extends BaseResponseController<SpreadsheetResponseItem> {
	/**
	 * Message texts at indexes 0 to 6, filled by the static block below.
	 */
	private static final String[] strings;
	/**
	 * Appended to a randomly chosen cell key when the cheat sheet or auto-fill supplies a sample
	 * answer.
	 */
	private static final String suffix;

	static {
		String[] res = new String[7];
		String[] stringsLocal = res;
		int stringsIndex = 0;
		String suffixText = null;
		String string = "";
		int from = 0;
		// to picks where each decoded text goes: starting at 6 stores the suffix first, then -1
		// (default) fills strings[0], cases 0 to 4 fill strings[1] to strings[5], and case 5 fills
		// strings[6] and leaves the loop.
		int to = 6;
		while (true) {
			// decodes the XOR-masked string constants
			char[] data = string.toCharArray();
			// from is reset to 0 before each pass, so the whole current text is walked; the key
			// cycles by position modulo 5.
			for (int i = 0, mod = 0, len = data.length; len > from; i++) {
				char c = data[from];
				switch (i % 5) {
					case 0: {
						mod = 113;
						break;
					}
					case 1: {
						mod = 121;
						break;
					}
					case 2: {
						mod = 8;
						break;
					}
					case 3: {
						mod = 33;
						break;
					}
					default: {
						mod = 90;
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
					string = "";
					to = 4;
					stringsLocal = res;
					stringsIndex = 5;
					from = 0;
					continue;
				}
				case 4: {
					stringsLocal[stringsIndex] = string;
					string = "";
					to = 5;
					stringsLocal = res;
					stringsIndex = 6;
					from = 0;
					continue;
				}
				case 5: {
					stringsLocal[stringsIndex] = string;
					break;
				}
				case 6: {
					suffixText = string;
					string = "";
					to = -1;
					from = 0;
					continue;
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
		suffix = suffixText;
	}

	private static final String emptyText = ""; //$NON-NLS-1$
	/**
	 * Position of this controller's component in the array given to setUpComponents, and the index
	 * every submission uses.
	 */
	private int componentIndex;
	/**
	 * Null until setUpComponents runs, and null again after show.
	 */
	private SpreadsheetResponseComponent component;

	/**
	 * Cell keys from the node; empty when the node has no SPREADSHEET_RESPONSES attribute.
	 */
	private List<String> responses;

	public SpreadsheetResponseController(final int index, final ContentNode node, final SpreadsheetResponseItem model, final PersistenceStore persistence) {
		// The superclass constructor runs before node is checked, so it receives the model even
		// when the node is then rejected.
		super(index, model, persistence);

		if (node == null) {
			throw new IllegalArgumentException(strings[0]); //$NON-NLS-1$
		} else {
			// Rejects any node whose type is not SPREADSHEET_RESPONSE_ITEM, naming the actual type
			// in the message.
			if (!node.getType().equals(NodeType.SPREADSHEET_RESPONSE_ITEM)) {
				throw new IllegalArgumentException(strings[2] + node.getType()); //$NON-NLS-1$
			}
		}

		// A missing index is reported as IllegalStateException, not as an argument error, and
		// stops construction.
		Integer index1 = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		if (index1 == null) {
			throw new IllegalStateException(strings[1] //$NON-NLS-1$
					+ AttributeKey.INPUT_COMPONENT_INDEX);
		}
		this.componentIndex = index1.intValue();

		responses = new ArrayList<String>();

		if (node.getAttribute(AttributeKey.SPREADSHEET_RESPONSES ) != null) {
			// The attribute is cast to String[] and its elements copied into the fresh list, so
			// later changes to the list leave the node's array untouched.
			responses.addAll(Arrays.asList((String[]) node.getAttribute(AttributeKey.SPREADSHEET_RESPONSES ) ));
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#acceptsInput(vue.exam.driver.ui.inputs.InputEvent)
	 */
	@Override
	protected boolean acceptsInput(final InputEvent evt) {
		// Every event is forwarded at componentIndex, whatever its source, and always reported as
		// accepted.
		submitResponse(componentIndex, evt.getInput());
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#onEditableChanged(boolean)
	 */
	@Override
	protected void onEditableChanged(final boolean editable) {
		// Needs setUpComponents to have run, and show not to have cleared the component since.
		component.setEnabled(editable);
	}

	@Override
	protected void setUpComponents(final ContentComponent[] components) {
		// The element at componentIndex must be a SpreadsheetResponseComponent or the cast throws
		// ClassCastException; an index past the array end throws ArrayIndexOutOfBoundsException.
		component = (SpreadsheetResponseComponent) components[componentIndex];
		component.addListener(this);

		final SpreadsheetResponseItem model = getModel();
		final String value = model.getResponse();
		// Identifier and cell keys are set before load(), and the model's stored response is
		// handed over only after it.
		component.setEnabled(isEditable());
		component.setIdentifier(model.getId());

		component.setCellKeys(responses);

		component.load();
		component.setInputDescriptor(new StringInput(value));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#onRefresh()
	 */
	@Override
	protected void onRefresh() {
		// Moves keyboard focus to the component's UI element; needs a bound component.
		component.getComponent().requestFocus();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#show()
	 */
	@Override
	public void show() {
		// Detaches this controller as listener and drops the component, so no events arrive until
		// setUpComponents binds it again.
		if (component != null) {
			component.removeListener(this);
			component = null;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see vue.exam.driver.ui.controllers.BaseResponseController#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		// Runs after the inherited reset and needs a bound component.
		component.disableEditing();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void applyRules(final ResponseRuleSet rules, final boolean showCheatSheet) {
		// With rule conditions the answer is built from the correct-response operators; without
		// them a random sample may be filled in instead.
		if (!rules.getConditions().isEmpty()) {
			final SpreadsheetResponseItem model = getModel();
			final int maxCount = model.getMaxResponses();

			final Iterable<? extends Iterable<ImmutableResponseOperator>> responseMaps = rules.getAllCorrectResponseOperators(
					getModel());

			// rulesMet is never reset between groups, so it counts EQUAL matches across every
			// group visited so far.
			int rulesMet = 0;

			boolean first;

			StringBuilder sb = null;

			responseMapLoop: for (final Iterable<ImmutableResponseOperator> responseMap : responseMaps) {
				sb = new StringBuilder();

				responseOperatorLoop: for (final ImmutableResponseOperator op : responseMap) {
					// A '*' goes in before each operator once the builder holds text, even when
					// that operator belongs to another item. Example: EQUAL A1 then EQUAL B2 for
					// this item gives A1*B2.
					first = sb.length() > 0;

					if (first) {
						sb.append('*');
					}

					// Only operators whose respident matches the model id, ignoring case,
					// contribute; TRUE adds nothing, and any type other than EQUAL or TRUE throws
					// with strings[3].
					if (model.getId().equalsIgnoreCase(op.getRespident())) {
						final ResponseOperatorType opType = op.getResponseOperatorType();

						if (opType.equals(ResponseOperatorType.EQUAL)) {
							sb.append(op.getComparisonTarget());
							rulesMet++;
							continue responseOperatorLoop;
						}

						if (!opType.equals(ResponseOperatorType.TRUE)) {
							throw new IllegalStateException(strings[3] //$NON-NLS-1$
									+ op.getResponseOperatorType()); //$NON-NLS-1$
						}
					}
				}

				// Stops after the first group at which the running total equals maxCount exactly.
				// Example: maxCount 2 with one-operator groups stops after the second group; if no
				// group hits it, the last group's text is used.
				first = (rulesMet == maxCount);

				if (first) {
					break responseMapLoop;
				}
			}

			// sb stays null only when there are no operator groups, and then nothing is submitted.
			if (sb != null) {
				final StringInput si = new StringInput(sb.toString());
				submitResponse(componentIndex, si);
			}
		} else if (showCheatSheet || getModel().isAutoFillEnabled()) {
			// Needs a non-empty responses list, since Random.nextInt(0) throws
			// IllegalArgumentException.
			final Random r = new Random();
			final int i = r.nextInt(responses.size());
			final String resp = responses.get(i);
			final String sampleResponse = resp + suffix;
			setValue(sampleResponse);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearRules(final ResponseRuleSet rules, final boolean showCheatSheet) {
		// Follows the same path as applyRules; the only difference is that each EQUAL target is
		// followed by strings[4].
		if (!rules.getConditions().isEmpty()) {
			final SpreadsheetResponseItem model = getModel();
			final int maxCount = model.getMaxResponses();

			final Iterable<? extends Iterable<ImmutableResponseOperator>> responseMaps =
					rules.getAllCorrectResponseOperators(getModel());

			int rulesMet = 0;

			boolean decision = false;

			StringBuilder sb = null;

			responseMapLoop: for (final Iterable<ImmutableResponseOperator> responseMap : responseMaps) {
				sb = new StringBuilder();

				responseOperatorLoop: for (final ImmutableResponseOperator op : responseMap) {
					decision = sb.length() > 0;

					if (decision) {
						sb.append('*');
					}

					if (model.getId().equalsIgnoreCase(op.getRespident())) {
						final ResponseOperatorType opType = op.getResponseOperatorType();

						if (opType.equals(ResponseOperatorType.EQUAL)) {
							sb.append(op.getComparisonTarget() + strings[4]); //$NON-NLS-1$
							rulesMet++;
							continue responseOperatorLoop;
						}

						if (!opType.equals(ResponseOperatorType.TRUE)) {
							throw new IllegalStateException(strings[3] //$NON-NLS-1$
									+ op.getResponseOperatorType()); //$NON-NLS-1$
						}
					}
				}

				decision = (rulesMet == maxCount);

				if (decision) {
					break responseMapLoop;
				}
			}

			if (sb != null) {
				final StringInput si = new StringInput(sb.toString());
				submitResponse(componentIndex, si);
			}
		} else if (showCheatSheet || getModel().isAutoFillEnabled()) {
			final Random r = new Random();
			final int i = r.nextInt(responses.size());
			final String resp = responses.get(i);
			final String sampleResponse = resp + suffix;
			setValue(sampleResponse);
		}
	}

	/**
	 * View mode changes have no effect on this controller.
	 */
	@Override
	public void setMode(final ViewMode mode, final ResponseRuleSet rules) {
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
		// Only this controller's component index is accepted, and input must be a non-null
		// StringInput or the cast throws ClassCastException.
		Validator.isEqual(strings[6], componentIndex, index); //$NON-NLS-1$
		Validator.notNull(strings[5], input); //$NON-NLS-1$
		final StringInput si = (StringInput) input;
		final String text = si.getText();
		getModel().setResponse(text);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getContent() {
		// Always returns the emptyText constant rather than the model's response.
		return emptyText;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasValue() {
		// Reports whether the component has keyboard focus, not whether a response is stored;
		// needs a bound component.
		return component.getComponent().hasFocus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(final String value) {
		// Routes the value through submitResponse like component input, rather than writing the
		// model directly.
		final StringInput input = new StringInput(value);
		submitResponse(componentIndex, input);
	}
}
