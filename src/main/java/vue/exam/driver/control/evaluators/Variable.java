package vue.exam.driver.control.evaluators;

import com.vue.util.Validator;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named value computed by response rules or evaluation engines. A variable
 * may carry sub-variables (for example the bounds of a score or the code of an
 * essay evaluation), looked up by name regardless of case.
 */
public abstract class Variable implements Comparable<Variable> {

	/** The name of this variable. */
	private final String name;

	/** The display title, or <code>null</code> if none was authored. */
	private String title;

	/** The response identifier this variable belongs to, if any. */
	private String respIdent;

	/** The sub-variables by lower case name, in insertion order. */
	private final Map<String, Variable> subVariables = new LinkedHashMap<String, Variable>();

	/**
	 * @param name
	 *            Non-null name of the variable
	 */
	protected Variable(final String name) {
		Validator.notNull("name", name); //$NON-NLS-1$
		this.name = name;
	}

	/** @return The type of the value held */
	public abstract VariableType getType();

	/** @return The value as text, in the form {@link VariableType#makeVariable(String, String)} reads */
	public abstract String valueAsString();

	/** @return The value as its Java object: Integer, Double, String or Boolean */
	public abstract Object objectValue();

	/**
	 * Create a variable of the same type and value under another name.
	 * 
	 * @param newName
	 *            The name of the copy
	 * @return A new variable with the title, response identifier and copies
	 *         of the sub-variables of this one
	 */
	public final Variable copy(final String newName) {
		final Variable result = getType().makeVariable(newName, valueAsString());
		result.title = title;
		result.respIdent = respIdent;
		for (final Variable sub : subVariables.values()) {
			result.addSubVariable(sub.copy(sub.getName()));
		}
		return result;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getRespIdent() {
		return respIdent;
	}

	public void setRespIdent(final String respIdent) {
		this.respIdent = respIdent;
	}

	/**
	 * Add or replace a sub-variable.
	 * 
	 * @param variable
	 *            Non-null sub-variable
	 */
	public void addSubVariable(final Variable variable) {
		Validator.notNull("variable", variable); //$NON-NLS-1$
		subVariables.put(variable.getName().toLowerCase(), variable);
	}

	/**
	 * @param variables
	 *            The sub-variables to add
	 */
	public void addAllSubVariables(final Collection<Variable> variables) {
		for (final Variable variable : variables) {
			addSubVariable(variable);
		}
	}

	/**
	 * @param subName
	 *            Name of the sub-variable, case is ignored
	 * @return The sub-variable, or <code>null</code> if there is none by this
	 *         name
	 */
	public Variable getSubVariable(final String subName) {
		return subName == null ? null : subVariables.get(subName.toLowerCase());
	}

	/** @return The sub-variables in the order they were added */
	public Set<Variable> getSubVariables() {
		return new LinkedHashSet<Variable>(subVariables.values());
	}

	/** Remove all sub-variables. */
	public void clearSubVariables() {
		subVariables.clear();
	}

	/**
	 * Compare the values: numbers (integer or double) as numbers, booleans with
	 * false first, anything else as text.
	 */
	@Override
	public int compareTo(final Variable other) {
		final Object mine = objectValue();
		final Object theirs = other.objectValue();
		if (mine instanceof Number && theirs instanceof Number) {
			return Double.compare(((Number) mine).doubleValue(), ((Number) theirs).doubleValue());
		}
		if (mine instanceof Boolean && theirs instanceof Boolean) {
			return ((Boolean) mine).compareTo((Boolean) theirs);
		}
		return valueAsString().compareTo(other.valueAsString());
	}

	@Override
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Variable)) {
			return false;
		}
		final Variable that = (Variable) other;
		return name.equals(that.name) && getType() == that.getType()
				&& valueAsString().equals(that.valueAsString())
				&& subVariables.equals(that.subVariables);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + valueAsString().hashCode();
	}

	@Override
	public String toString() {
		final StringBuilder text = new StringBuilder(name).append('=').append(valueAsString());
		if (!subVariables.isEmpty()) {
			text.append(' ').append(subVariables.values());
		}
		return text.toString();
	}
}
