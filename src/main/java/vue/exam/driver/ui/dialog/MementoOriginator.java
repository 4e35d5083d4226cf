package vue.exam.driver.ui.dialog;

/**
 * Protocol we use for recording and restoring backups.
 */
public interface MementoOriginator
{
	/**
	 * @return data required to restore internal state.
	 * @pre $none
	 * @post $none
	 */
	Object saveToMemento();

	/**
	 * Restores internal state.
	 * @param objArg you got back from {@link #saveToMemento()}.
	 * @pre $none
	 * @post $none
	 */
    void restoreFromMemento(Object objArg);
}
