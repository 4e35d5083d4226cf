package vue.exam.core.util;

/**
 * A rule that answers a response of an item, loaded by the {@link RuleLoader}: the response it applies
 * to (by name), a type and an extra value. The type is <code>correct</code> (the value is the correct
 * response: shown only when correct answers are visible), <code>incorrect</code> (the value is given in
 * any case) or <code>disabled</code> (the response is left alone). A rule without type and value is the
 * default rule: it answers the response correctly and gives no value of its own.
 */
public class CorrectionRule {

	private static final String CORRECT = "correct";
	private static final String DISABLED = "disabled";

	private String name;
	private String type;
	private String extra;
	private boolean isDefault;
	private boolean applyToAll;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? null : type.trim();
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Sets whether the rule applies to all items of the key rather than to the current item only.
	 */
	public void setApplyToAll(boolean applyToAll) {
		this.applyToAll = applyToAll;
	}

	public boolean isDisabled() {
		return DISABLED.equalsIgnoreCase(type);
	}

	/**
	 * Returns whether applying the rule makes the response correct.
	 */
	public boolean affectsCorrectness() {
		return isDefault || CORRECT.equalsIgnoreCase(type);
	}

	/**
	 * Returns the value to give the response when correct answers are visible, or <code>null</code>.
	 */
	public String getVisibleValue() {
		return extra;
	}

	/**
	 * Returns the value to give the response when correct answers are hidden, or <code>null</code>.
	 */
	public String getHiddenValue() {
		return affectsCorrectness() ? null : extra;
	}

	@Override
	public String toString() {
		return "CorrectionRule[name=" + name + ", type=" + type + ", extra=" + extra + ", default=" + isDefault
				+ ", applyToAll=" + applyToAll + ']';
	}
}
