/*
 * Resolves a variable reference, named by a content node's dotted input name, and returns a
 * renamed copy that can be rounded. evaluate tries sources in turn: the evaluation provider of a
 * provider context, an item journal entry, the linked reporting groups, and finally a default
 * variable built from the declared type. The provider context and journal entry are located lazily
 * and cached in container and journalEntry for later calls. Each result is checked against the
 * declared type before precision and sub-variable handling are applied.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.ChildTreeDispatcher;
import vue.exam.driver.control.providers.ConditionContext;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * A variable reference.
 * Can be local or external by reference id.
 */
class VariableResolver implements EvaluationTask {
	private static final String[] STRINGS = {
			decode(".\023"), // "\\." splits a qualified name at its dots
			decode(""),
			decode(""),
			decode("\035H&L-\006"), // "output", the name of the resolved variable (VariableCloneEvaluator.OUTPUT_NAME)
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * Set on the first successful lookup and never reset, so the resolver stays bound to the first
	 * provider context it finds.
	 */
	private ProviderContext container;
	private final VariableType type;
	private final Variable variable;
	private final Sequencer sequencer;
	private final JournalSource nodeSource;
	private ProviderRegistry provider;
	/**
	 * Cached like container; once an entry with the linked item id is found, later calls reuse it.
	 */
	private ItemJournalEntry journalEntry;
	private String linkedReferenceId;
	private String inputVarName;
	private Boolean includeSubVars;
	private Integer precision;
	private String roundingMode;

	private VariableResolver(ProviderRegistry provider,Sequencer sequencer, JournalSource nodeSource, ContentNode contentElement, VariableType type, String varName)
	{
		Validator.notNull(STRINGS[6], provider);
		Validator.notNull(STRINGS[9], type);
		Validator.notNull(STRINGS[4], sequencer);
		Validator.notNull(STRINGS[7], nodeSource);
		Validator.notNull(STRINGS[5], contentElement);
		this.provider = provider;
		this.type = type;
		this.sequencer = sequencer;
		this.nodeSource = nodeSource;
		// The default variable is built from the declared type and varName, and it is returned
		// whenever a lookup finds nothing.
		this.variable = type.makeVariable(STRINGS[3], varName);
		this.linkedReferenceId = (String) contentElement.getAttribute(AttributeKey.LINKED_REFERENCE_ID);
		this.inputVarName = (String) contentElement.getAttribute(AttributeKey.INPUT_VARNAME);
		this.includeSubVars = (Boolean) contentElement.getAttribute(AttributeKey.INCLUDE_SUB_VARS);
		this.precision = (Integer) contentElement.getAttribute(AttributeKey.PRECISION);
		this.roundingMode = (String) contentElement.getAttribute(AttributeKey.ROUNDING_MODE);
		// A non-empty input name guarantees that splitting it yields at least one path element for
		// the lookups to take.
		Validator.notEmpty(STRINGS[8], inputVarName);
	}

	VariableResolver(ProviderRegistry provider, Sequencer sequencer, JournalSource nodeSource, ContentNode contentElement, VariableType type, String varName, EvaluationMarker token)
	{
		this(provider, sequencer, nodeSource, contentElement, type, varName);
	}

	private void checkType(Variable variable)
	{
		// Throws when the found variable's type differs from the declared type; the message names
		// both types.
		if( !type.equals(variable.getType())) throw new IllegalArgumentException(STRINGS[1]+variable.getType()+STRINGS[2]+type); 		
	}
	
	private Variable applyPrecision(Variable variable)
	{
		// A null variable passes through unchanged.
		if(variable == null)
			return null;
		
		Variable result;
		
    	if(VariableType.DOUBLE.equals(variable.getType()))
    	{
    		if(precision != null)
    		{
    			// Rounds through the decimal string form, so with a precision of 2 and a half-up
    			// mode, "2.345" becomes "2.35".
    			BigDecimal value = new BigDecimal(variable.valueAsString());
    			RoundingMode rm = BaseEvaluationEngine.parseRoundingMode(roundingMode);
    			value = value.setScale(precision, rm);
    			result = new DoubleVariable(STRINGS[3], value.toString());
    			// The new DoubleVariable starts without sub-variables, so they are copied over
    			// only when requested.
    			if(includeSubVars)
    				result.addAllSubVariables(variable.getSubVariables());
    		}
    		else
    		{
    			result = variable.copy(STRINGS[3]);
    		}
    	}
    	else
    	{   
    		result = variable.copy(STRINGS[3]);
    	}

    	// This also clears sub-variables from plain copies, so the result carries them only when
    	// includeSubVars is true.
    	if(!includeSubVars)
    		result.clearSubVariables();
    	
    	return result;
	}
	
	@Override
	public Variable evaluate(EvaluationInput evaluationInput) {
		// "a.b.c" becomes [a, b, c]; the first element names a top-level variable and the rest
		// name nested sub-variables. The lookups consume the list as they go.
		LinkedList<String> path = new LinkedList<String>(Arrays.asList(inputVarName.split(STRINGS[0])));
		Variable variable = null;
		
		if(container!=null)
		{
			variable = resolveFromProvider(path);
			
			if(BaseEvaluationEngine.sharedCounter ==0 )
			{
				checkType(variable);
				
				return applyPrecision(variable);
			}
		
		}
		if(journalEntry!=null)
		{
			variable = resolveFromJournal(path);
		
			if(BaseEvaluationEngine.sharedCounter ==0 )
			{
				checkType(variable);
				
				return applyPrecision(variable);
			}
		}
		
		// resolveFromProvider returns null only when no provider context was found, and in that
		// case it leaves the path untouched, so the journal lookup sees the full path.
		variable = resolveFromProvider(path);
		if (variable == null) {
			// resolveFromJournal likewise returns null only when no entry was found, leaving the
			// path whole for findVariable.
			variable = resolveFromJournal(path);
			
			if (variable == null) {
				variable = findVariable(path);
				if (variable == null) {
					variable = getDefaultVariable();
				}
			}
		}
		
		checkType(variable);
		
		return applyPrecision(variable);
	}

	// Returns the variable of the first path element known to the linked condition context.
	private Variable findVariable(List<String> path) {
		Variable var = null;

		// When there are no reporting groups, the method returns null and the caller falls back to
		// the default variable.
		List<ConditionContext> list = provider.getReportingGroups();
		if (list != null) {
			for (ConditionContext context : list) {
				if (context.getTitle().equals(linkedReferenceId)) {
					// Path elements are tried in order and only as whole keys, so the first
					// element that matches a key wins and deeper elements are never walked as
					// sub-variables.
					for (String itemId : path) {
						for (String key : context.getKeys()) {
							if (key.equals(itemId)) {
								return context.findVariable(key);
							}	if(BaseEvaluationEngine.sharedCounter != 0) break;							
						}	if(BaseEvaluationEngine.sharedCounter != 0) break;
					}
				}	if(BaseEvaluationEngine.sharedCounter != 0) break;
			}
		}
		return var;
	}

	public Variable resolveFromProvider(LinkedList<String> path) {
		Variable value = null;
		if(container == null)
		{
			if(linkedReferenceId == null) //this is a local declaration
			{
				container = nodeSource.getProviderContext();
			}
			else
			{
				// For a linked reference, the whole tree below the root context is searched by
				// name; if nothing matches, container stays null and the search is repeated on the
				// next call.
				ProviderFinder finder = new ProviderFinder(linkedReferenceId);
				Dispatcher dispatcher = new ChildTreeDispatcher();
				dispatcher.dispatch(provider.getRootContext(), finder);
				container = finder.getFound();				
			}
		}
		
		if (container != null) {
			EvaluationProvider evaluator = container.getProvider(EvaluationProvider.class);

			// Only the first element is tested; it is removed only on success, so resolvePath
			// receives the remaining elements.
			if (evaluator.hasVariable(path.getFirst())) {
				Variable variable = evaluator.getVariable(path.removeFirst());
				value = resolvePath(variable, path);
			}
			// Once a context exists, this method never returns null: a miss yields the default
			// variable.
			value = value!=null ? value : getDefaultVariable();
		}
		return value;			
	}
	
	public Variable resolveFromJournal(LinkedList<String> path) {
		Variable value = null;
		// The journal is searched only after the sequencer has started, and the first entry whose
		// item id equals the linked reference id is kept.
		if (journalEntry == null && sequencer.isStarted()) {
			ItemJournalEntry[] journalEntries = sequencer.getJournal().getItemEntries();
			for (ItemJournalEntry entry : journalEntries) {
				if (linkedReferenceId.equals(entry.getItemId())) {
					journalEntry = entry;
					break;
				}
			}
		}
		if (journalEntry != null) {
			// Taking the first element here consumes it from the caller's path, and the remaining
			// elements select sub-variables.
			Variable variable = resolvePath(journalEntry.getVariable(path.removeFirst()), path);
			value = variable != null ? variable : getDefaultVariable();
		}
		return value;
	}

	public Variable getDefaultVariable() {
		return variable;
	}
	
	/**
	 * Descends one sub-variable per remaining element and returns null as soon as a step is
	 * missing; for a variable with sub-variable b and the path [b, c] where b has no c, the result
	 * is null and the caller substitutes the default.
	 */
	private static Variable resolvePath(Variable var, LinkedList<String> path) {
		Variable variable = var;
		while (variable != null && !path.isEmpty()) {
			variable = variable.getSubVariable(path.removeFirst());	if (BaseEvaluationEngine.sharedCounter != 0) break;
		}
		return variable;
	}

	@Override
	public String getName() {
		// Reports the same name that is given to the default variable and to every resolved copy.
		return STRINGS[3];
	}

	// Strings are kept XOR-encoded and decoded once on class load.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
