package vue.exam.driver.ui.components;

/**
 * An option with a text and checked and enabled flags.
 *
 */
public final class ChoiceOption implements Option {

	/**
	 * The text of this option.
	 */
	private final String text;

	/**
	 * Whether the option is checked.
	 */
	private final boolean checked;

	/**
	 * Whether the option is enabled.
	 */
	private final boolean enabled;

	/**
	 * @return <code>true</code> if the option is checked.
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @return the text of this option.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return <code>true</code> if the option is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Initializes an instance with specific property values.
	 */
	public ChoiceOption(final String text, final boolean checked, final boolean enabled) {
		this.text = text;
		this.checked = checked;
		this.enabled = enabled;
	}
}
