package vue.exam.driver.ui.components;

/**
 * A <code>FlagOption</code> is an {@link Option} which can
 * only be <code>true</code> or <code>false</code>.
 *
 */
public class FlagOption implements Option {

	/**
	 * Whether this <code>FlagOption</code> is checked.
	 */
	private final boolean checked;


	/**
	 * Creates a new <code>FlagOption</code> object
	 * @param checked - <code>true</code> if <code>FlagOption</code> is checked; <code>false</code> if otherwise
	 */
	public FlagOption(final boolean checked){
		this.checked = checked;
	}

	/**
	 * Gets <code>true</code> if <code>FlagOption</code> is checked; <code>false</code> if otherwise
	 * @return <code>true</code> if the option is checked; <code>false</code> if otherwise
	 */
	public boolean isChecked(){
		return this.checked;
	}
}
