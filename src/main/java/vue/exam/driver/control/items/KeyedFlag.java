package vue.exam.driver.control.items;

/**
 * A final-field accessor for keyed flag data.
 * 
 */
public final class KeyedFlag {
	private boolean flag;
	private final String key;
	

	/**
	 * Constructs a KeyedFlag instance using the specified data.
	 * 
	 * @param key The identifying key
	 */
	public KeyedFlag(String key) {
		this.key = key;
	}
	
	/**
	 * Gets the identifying key.
	 */
	String getKey() {
		return key;
	}
	
	/**
	 * Gets the flag information to manage.
	 */
	boolean isFlag() {
		return flag;
	}
	
	/**
	 * Sets the flag information to manage.
	 */
	void setFlag(boolean flag) {
		this.flag = flag;
	}
}
