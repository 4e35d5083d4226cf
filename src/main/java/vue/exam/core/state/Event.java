package vue.exam.core.state;

/**
 * An event processed by a {@link StateMachine}: it is matched to the transitions by its name. An event
 * may carry the name of the state in which it originally arose (an event that is deferred, by a break for
 * instance, keeps it).
 */
public class Event {

	/* Counters and flags read by obfuscated loops elsewhere; plain fields starting at 0. */
	public static int branchCounter;
	public static int controlCounter;
	public static int controlFlag;
	public static int count;
	public static int counter;
	public static int dispatchedCount;
	public static int eventCount;
	public static int flag;
	public static int flowCounter;
	public static int flowFlag;
	public static int sequenceCounter;
	public static int state;
	public static int stateFlag;

	private final String name;
	private String originalState;

	public Event(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the name of the state in which the event originally arose, or <code>null</code>.
	 */
	public String getOriginalState() {
		return originalState;
	}

	public void setOriginalState(String originalState) {
		this.originalState = originalState;
	}

	@Override
	public String toString() {
		return name;
	}
}
