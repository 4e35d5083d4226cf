/*
 * An immutable record of one call: the calling thread's name and its millisecond timestamp,
 * compared on both fields.
 */
package vue.exam.core.util;

class CallSample {

	private final String threadName;
	private final long timestamp;
	
	CallSample(String threadName, long timestamp) {
		this.timestamp = timestamp;
		this.threadName = threadName;
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CallSample that = (CallSample) o;

		return timestamp == that.timestamp && threadName.equals(that.threadName);
	}
	
	String getThreadName() {
		return threadName;
	}

	long getTimestamp() {
		return timestamp;
	}

	public int hashCode() {
		// Folds the 64-bit timestamp into 32 bits by xoring its two halves, then mixes in the
		// thread name.
		int result = (int) (timestamp ^ (timestamp >>> 32));
		result = 31 * result + threadName.hashCode();
		return result;
	}
	
}
