package vue.exam.driver.control.providers.evaluation;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Base class for evaluation engines that delegate to named evaluation tasks.
 */
public abstract class BaseEvaluationEngine implements Evaluator {

	/** The Constant MESSAGES. */
	private static final String[] MESSAGES;

	static {
		String[] strings = new String[9];
		int stringIndex = 0;
		String msg = "";
		int key = -1;

		/* Decrypt messages. */
		loop1: while (true) {
			char[] chars = msg.toCharArray();
			int i = 0;
			char[] chars2 = chars;
			while (true) {
				if (i < chars2.length) {
					char c = chars[i];
					int lookup = 0;

					switch (i % 5) {
					case 0:
						lookup = 32;
						break;
					case 1:
						lookup = 22;
						break;
					case 2:
						lookup = 88;
						break;
					case 3:
						lookup = 101;
						break;
					default:
						lookup = 51;
						break;
					}

					chars[i] = (char) (c ^ lookup);
					i++;
				}
				if (chars2.length <= i) {
					msg = new String(chars2).intern();

					switch (key) {
					case 0:
						strings[stringIndex] = msg;
						stringIndex = 2;

						msg = "";
						key = 1;
						continue loop1;
					case 1:
						strings[stringIndex] = msg;
						stringIndex = 3;

						msg = "";
						key = 2;
						continue loop1;
					case 2:
						strings[stringIndex] = msg;
						stringIndex = 4;

						msg = "";
						key = 3;
						continue loop1;
					case 3:
						strings[stringIndex] = msg;
						stringIndex = 5;

						msg = "";
						key = 4;
						continue loop1;
					case 4:
						strings[stringIndex] = msg;
						stringIndex = 6;

						msg = "";
						key = 5;
						continue loop1;
					case 5:
						strings[stringIndex] = msg;
						stringIndex = 7;

						msg = "";
						key = 6;
						continue loop1;
					case 6:
						strings[stringIndex] = msg;
						stringIndex = 8;

						msg = "";
						key = 7;
						continue loop1;
					case 7:
						strings[stringIndex] = msg;
						break loop1;
					default:
						strings[stringIndex] = msg;
						stringIndex = 1;

						msg = "";
						key = 0;
						continue loop1;
					}
				} else
					continue;

			}
		}
		MESSAGES = strings;
	}

	/**
	 * Tells whether or not this instance has been initialized.
	 */
	private boolean initialized;

	/**
	 * The source of journal entries for the items that have been delivered to the examinee.
	 */
	private JournalSource journal;

	/**
	 * The item filter that determines which items are left out of evaluation calculations. It is built from the objects condition
	 * of the node that this engine is initialized with.
	 */
	private ItemFilter itemFilter;

	/* The threads in this engine. */
	private Map<String, EvaluationTask> evaluatorsByName;

	private List<String> variableNames;

	public static int sharedCounter;

	protected BaseEvaluationEngine() {
	}

	/**
	 * Ensures that this engine has been previously initialized. The initialization method is not invoked by the constructor.
	 * Therefore, you must explicitly initialize before evaluating.
	 * 
	 * @throws IllegalStateException
	 *             If this evaluator has not been initialized.
	 */
	protected void ensureInitialized() {
		if (!isInitialized()) {
			throw new IllegalStateException(MESSAGES[4]);
		}
	}

	@Override
	public final void initialize(ContentNode sequencingNode, JournalSource journal) {
		if (sequencingNode == null) {
			throw new IllegalArgumentException(MESSAGES[5]);
		}
		if (journal == null) {
			throw new IllegalArgumentException(MESSAGES[7]);
		}
		if (initialized) {
			throw new IllegalStateException(MESSAGES[6]);
		}

		// Now that sanity checks out of the way, perform wiring
		this.journal = journal;

		// Prepare item filter that specifies the objects that
		// are to be included into the evaluation and which
		// are to be omitted
		ContentNode[] objects = ((ContentNode[]) sequencingNode.getAttribute(AttributeKey.OBJECTS_CONDITION));
		itemFilter = objects == null ? new NoConditionFilter() : new EvaluationContext(objects);
		EvaluationTask[] threads = createEvaluators(sequencingNode);
		if (threads == null || threads.length == 0) {
			throw new IllegalStateException(MESSAGES[8]);
		}
		evaluatorsByName = new HashMap<String, EvaluationTask>(threads.length);
		for (EvaluationTask element : threads)
			evaluatorsByName.put(element.getName(), element);
		initialized = true;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Creates the evaluators.
	 * 
	 * @param sectionElement
	 *            the section element
	 * 
	 * @return the evaluation task[]
	 */
	protected abstract EvaluationTask[] createEvaluators(ContentNode sectionElement);

	/**
	 * Returns the evaluation task identified by the name parameter. If the name doesn't exist in the list of available evaluators
	 * then an exception is thrown.
	 * 
	 * @param name
	 *            the name of the evaluator.
	 * 
	 * @return the evaluation task.
	 */
	private EvaluationTask lookupEvaluator(String name) {
		if (name == null) {
			throw new IllegalArgumentException(MESSAGES[1]);
		}
		EvaluationTask evaluator = evaluatorsByName.get(name);
		if (evaluator == null) {
			throw new IllegalArgumentException(MESSAGES[3] + getEngineType() + MESSAGES[2] + name + "");
		}
		return evaluator;
	}

	@Override
	public final Variable evaluate(String evaluatorName, EvaluationInput evaluationInput) {
		/* Make sure that we've been initialized. */
		ensureInitialized();
		EvaluationTask evaluator = lookupEvaluator(evaluatorName);
		return evaluator.evaluate(evaluationInput);
	}

	@Override
	public final Set<Variable> getAllVariables() {
		ensureInitialized();

		// Evaluate each thread one at a time
		Set<Variable> scores = new HashSet<Variable>(evaluatorsByName.size());
		Iterator iterator = evaluatorsByName.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			scores.add(((EvaluationTask) entry.getValue()).evaluate(null));
		}
		return scores;
	}

	/**
	 * Gets the graded entries.
	 * 
	 * @return the graded entries
	 */
	protected ItemJournalEntry[] getGradedEntries() {
		ItemJournalEntry[] filteredEntries = getFilteredEntries();

		List<ItemJournalEntry> entries = new ArrayList<ItemJournalEntry>();
		for (ItemJournalEntry filteredEntry : filteredEntries) {
			if (!filteredEntry.isUngraded() && filteredEntry.isAnswered())
				entries.add(filteredEntry);
		}
		return entries.toArray(new ItemJournalEntry[entries.size()]);
	}

	/**
	 * Gets the answered entries.
	 * 
	 * @return the answered entries
	 */
	protected ItemJournalEntry[] getAnsweredEntries() {
		ItemJournalEntry[] filteredEntries = getFilteredEntries();

		List<ItemJournalEntry> entries = new ArrayList<ItemJournalEntry>();
		for (ItemJournalEntry filteredEntry : filteredEntries) {
			if (filteredEntry.isAnswered())
				entries.add(filteredEntry);
		}
		return entries.toArray(new ItemJournalEntry[entries.size()]);
	}

	/**
	 * Gets the journal.
	 * 
	 * @return the journal
	 */
	protected final JournalSource getJournal() {
		return journal;
	}

	/**
	 * Gets the filtered entries.
	 * 
	 * @return the filtered entries
	 */
	protected final ItemJournalEntry[] getFilteredEntries() {
		ItemJournalEntry[] entries = journal.getJournalEntries(true);

		// Remove entries that have been filtered out
		List<ItemJournalEntry> filteredEntries = new ArrayList<ItemJournalEntry>(entries.length);
		for (ItemJournalEntry entry : entries) {
			if (!itemFilter.isExcluded(entry))
				filteredEntries.add(entry);
		}
		return filteredEntries.toArray(new ItemJournalEntry[filteredEntries.size()]);
	}

	/**
	 * Creates the math context.
	 * 
	 * @param roundingModeAttr
	 *            The rounding mode; may be <code>null</code>.
	 * @param decimalScale
	 *            The precision of the math context.
	 * 
	 * @return the math context
	 */
	protected static MathContext createMathContext(String roundingModeAttr, int decimalScale) {
		RoundingMode roundingMode = parseRoundingMode(roundingModeAttr);
		return new MathContext(decimalScale, roundingMode);
	}

	/**
	 * Attempts to parse a the specified <code>roundingMode</code> as a {@code java.math.RoundingMode}. The default rounding mode for
	 * <code>null</code> or empty input is {@code java.math.RoundingMode.HALF_UP}.
	 * 
	 * @param roundingMode
	 *            The specified rounding mode, must be a member of {@code java.math.RoundingMode}.
	 * 
	 * @return the rounding mode
	 */
	public static RoundingMode parseRoundingMode(String roundingMode) {
		RoundingMode result = RoundingMode.HALF_UP;

		if (roundingMode != null && roundingMode.length() != 0) {
			result = RoundingMode.valueOf(roundingMode.trim().toUpperCase().replace(MESSAGES[0], ""));
		}

		return result;
	}

	/**
	 * Gets the variable names2.
	 * 
	 * @return the variable names2
	 */
	@Override
	public final Set<String> getVariableNames() {
		ensureInitialized();

		// Prefer the variables that are statically defined in the engine type
		Set<String> names = getEngineType().getVariableNames();
		if (names.isEmpty()) {
			// Otherwise fall back to the names of this engine's evaluators
			names = new HashSet<String>(evaluatorsByName.keySet());
		}
		return names;
	}
}
