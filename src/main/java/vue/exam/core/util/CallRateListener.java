/*
 * Counts calls to one method of one target class and runs its Handlers when the call rate reaches
 * a threshold. Each afterCall keeps the last maxSamples CallSamples in time order, and once that
 * many exist, the rate is the calls per second across their span. The tripped latch lets the
 * handlers run once, until a gap longer than windowMillis clears the samples, the rate and the
 * latch.
 */
package vue.exam.core.util;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;

public final class CallRateListener implements MonitorListener {

	private static final String messageFormat = "The monitor %s saw %d calls a second, the last on the thread %s".intern();
	private static final Category log = Logger.getLogger(CallRateListener.class);

	private final Handler[] listeners;
	private final String methodName;
	private final String name;
	private AtomicInteger rate = new AtomicInteger(0);
	private final int maxSamples;
	private final LinkedList<CallSample> timestamps = new LinkedList<CallSample>();
	private final Class targetClass;
	private AtomicBoolean tripped = new AtomicBoolean(false);
	private final int threshold;
	private final long windowMillis;
	
	public CallRateListener(String name, Class targetClass, String methodName, int threshold, int maxSamples, long windowMillis, Handler... listeners) {
		boolean aborted = NamePointcut.aborted;
		this.targetClass = targetClass;
		this.methodName = methodName;
		this.name = name;
		this.threshold = threshold;
		this.maxSamples = maxSamples;
		this.windowMillis = windowMillis;
		this.listeners = listeners;
		if (aborted) {
			Event.counter++;
		}
	}
	
	private void notifyListeners() {
		boolean aborted = NamePointcut.aborted;
		for (Handler listener : listeners) {
			listener.handle(this);
			if (aborted) {
				break;
			}
		}
	}
	
	private int currentRate() {
		if (timestamps.size() >= maxSamples) {
			long timespan = timestamps.getLast().getTimestamp() - timestamps.getFirst().getTimestamp(); 
			// Before the list fills, the stored rate is returned. Example: 5 samples from 1000 to
			// 2000 ms give 5 * 1000.0 / 1000 = 5 calls a second; a zero span gives infinity, which
			// the int cast turns into Integer.MAX_VALUE.
			rate.set((int) (timestamps.size() * 1000.0/timespan));
		}
		return rate.get();
	}
	
	public String getName2() {
		return name;
	}
	
	/**
	 * A windowMillis of zero or less turns the reset off; with a window of 5000, a last call at
	 * 10000 ms and now at 15001 ms, the window has expired.
	 */
	private boolean isWindowExpired(long now) {
		//If no call came within the event window, trash the stats and start over
		return windowMillis > 0 && !timestamps.isEmpty() && now - timestamps.getLast().getTimestamp() > windowMillis;
	}
	
	public boolean matches(Class declaringClass, String method) {
		return declaringClass.isAssignableFrom(targetClass) && methodName.equals(method);
	}

	public void beforeCall(String name2, Class declaringClass, String method) {
		
	}

	public synchronized void afterCall(String name2, Class declaringClass, String method) {
		boolean aborted = NamePointcut.aborted;
		long now = System.currentTimeMillis();
		if (isWindowExpired(now)) {
			timestamps.clear();
			tripped.set(false);
			rate.set(0);
		}
		
		// Dropping the oldest sample before adding keeps the list at maxSamples entries.
		if (timestamps.size() >= maxSamples) {
			timestamps.remove(0);
		}
		timestamps.add(new CallSample(Thread.currentThread().getName(), now));
		
		if (!tripped.get()) {
			// The latch is set before the handlers run, so a handler that throws is not run again
			// on the next call.
			if (isOverThreshold()) {
				tripped.set(true);
				log.info(String.format(messageFormat, name2, rate.get(), timestamps.getLast().getThreadName()));
			
				notifyListeners();
			}
		}
		
		if (Event.counter != 0) {
			NamePointcut.aborted = !aborted;
		}
	}
	
	private boolean isOverThreshold() {
		int rate = currentRate();
		return !tripped.get() && rate >= threshold;
	}
	
}
