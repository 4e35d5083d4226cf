package vue.exam.core.content;

/**
 * A fault found in content while a store writes or checks it.
 */
public final class NodeFault {

	private final String name;
	private final String message;

	/**
	 * @param name the name of the content at fault
	 * @param message what is wrong
	 */
	public NodeFault(String name, String message) {
		this.name = name;
		this.message = message;
	}

	@Override
	public String toString() {
		return name + ": " + message;
	}
}
