package vue.exam.driver.ui.inputs;

/**
 * A key with the value shown for it (an option of a drop-down list).
 */
public interface PairInput
{
	/**
	 * @return the key identifying the option
	 */
	String getKey();

	/**
	 * @return the value shown to the candidate
	 */
	String getValue();
}
