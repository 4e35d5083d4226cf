/*
 * A callback that a CallRateListener runs, passing itself, when its call rate trips.
 */
package vue.exam.core.util;

public interface Handler {

	void handle(MonitorListener listener);

}
